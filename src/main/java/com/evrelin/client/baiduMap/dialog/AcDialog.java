/*
 * Bottom-anchored, screen-wide dialog that shows one AcBean in the home_ac_list_item layout and
 * opens a details screen when that item is tapped. The caller builds it with a BaseActivity, sets
 * the bean with setAcBean and then calls show. Views are looked up in onCreate, and show fills
 * them from the bean after the base show has run. The bean is read again on each tap, so the
 * current bean decides where the click leads.
 */
package com.evrelin.client.baiduMap.dialog;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.AcBean;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilKumi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class AcDialog extends Dialog {
    private ImageView ac_img;
    private TextView ac_title;
    private TextView ac_address;
    private TextView ac_new_price;
    private TextView ac_price;
    private TextView ac_distance;
    private TextView ac_like;
    private ImageView ac_type;
    private AcBean acBean;
    private RelativeLayout rl_layout;
    private BaseActivity activity;

    /**
     * Must be called before show for the views to be filled; show does nothing extra when the bean
     * is null.
     */
    public void setAcBean(AcBean acBean) {
        this.acBean = acBean;
    }

    public AcDialog(BaseActivity activity) {
        super(activity, R.style.AcDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_ac_list_item);
        init();
        // A touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Sets the dialog width to the full display width so it spans the bottom of the screen.
        p.width = d.getWidth();
        getWindow().setAttributes(p);     //设置生效
    }

    private void init() {
        ac_img = (ImageView) findViewById(R.id.acImage);
        ac_title = (TextView) this.findViewById(R.id.tv_title);
        ac_distance = (TextView) this.findViewById(R.id.tv_range);
        ac_address = (TextView) this.findViewById(R.id.tv_content);
        ac_new_price = (TextView) findViewById(R.id.tv_new_price);
        ac_price = (TextView) findViewById(R.id.tv_old_price);
        ac_like = (TextView) findViewById(R.id.tv_like);
        ac_type = (ImageView) findViewById(R.id.iv_mark);
        rl_layout = (RelativeLayout) this.findViewById(R.id.acNode);
        // The bean's id goes into the Bundle as a string under "id". Type "1" opens
        // AcDetailsActivity and any other type opens ContentDetailsActivity, and the type is
        // compared with equals, so the bean needs a non-null type.
        rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putString("id", acBean.getId() + "");
                if (acBean.getType().equals("1")) {
                    activity.intent(AcDetailsActivity.class, bundle);
                } else {
                    activity.intent(ContentDetailsActivity.class, bundle);
                }

            }
        });
    }

    /**
     * Binding happens after super.show() because Dialog runs onCreate during its first show, and
     * the views found in init exist only after that.
     */
    @Override
    public void show() {
        super.show();
        if (acBean != null) {
            // The image is loaded with corners rounded by a radius of 20.
            ImageLoader.getInstance().displayImage(acBean.getImage(), ac_img, new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(20)).build());
            ac_title.setText(acBean.getTitle());
            // The address view shows the bean's getAge value.
            ac_address.setText(acBean.getAge());
            // The distance is cast to long before formatting, which drops any fraction (1234.9
            // becomes 1234), and the text is prefixed with "<".
            ac_distance.setText("<" + UtilKumi.distance((long) acBean.getDistance()));
            if (!StrUtil.isEmpty(acBean.getPrice())) {
                ac_new_price.setVisibility(View.VISIBLE);
                // A price of exactly "0.00" shows the free label instead of the number; "0" or
                // "0.0" would still show as numbers.
                if (acBean.getPrice().equals("0.00")) {
                    ac_new_price.setText("免费");
                } else {
                    ac_new_price.setText(acBean.getPrice());
                }
            } else {
                ac_new_price.setVisibility(View.GONE);
            }
            if (!StrUtil.isEmpty(acBean.getOld_price())) {
                ac_price.setVisibility(View.VISIBLE);
                ac_price.setText(acBean.getOld_price());
                // setFlags replaces all paint flags with anti-aliasing plus strike-through, so the
                // old price is shown crossed out.
                ac_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                ac_price.setVisibility(View.GONE);
            }
            // When counts is empty the like view keeps whatever text it already had.
            if (!StrUtil.isEmpty(acBean.getCounts())) {
                ac_like.setText(acBean.getCounts());
            }
        }
    }
}
