/*
 * Shows the detail of one order. onCreate binds the views, builds the ShoppingTrolleyController
 * and reads the order id from the launching intent, and every onResume requests the detail again
 * with a signed parameter map. The reply reaches DataListener.onSuccess as an OrderDetail, is
 * stored in orderdatail and is rendered by onDateGed on the UI thread: price, spec lines, status
 * label, action button and one inflated row per electronic card. Taps on the thumbnail and the
 * action button read orderdatail and open the article, activity or payment screens, mapping status
 * codes the same way the order list does.
 */
package com.evrelin.client.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.CBaseResult;
import com.evrelin.client.buy.ReadyBuyActivity;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.uitl.UtilDateFormat;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * The activity itself, used to inflate card rows and to start activities.
     */
    Context context;
    TextView gopay,order_money,state,order_id,order_title,
    order_brief1,order_brief2,order_unipre,order_number,createtime,pay_state;
    /**
     * Request parameters, cleared and refilled on each getData so no value carries over between
     * refreshes.
     */
    private Map<String, String> map = new HashMap<String, String>();
    ImageView order_img;
    EditText order_other;
    LinearLayout ele_layout;
    View no_pay_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        context = this;
        initView();
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen returns to the foreground, so coming back from another
        // screen shows the current detail.
        getData();
    }
    private void initView() {
        state=(TextView) findViewById(R.id.state);
        order_id=(TextView) findViewById(R.id.order_id);
        order_money=(TextView) findViewById(R.id.order_money);
        no_pay_layout=findViewById(R.id.no_pay_layout);
        gopay=(TextView) findViewById(R.id.gopay);
        order_img=(ImageView) findViewById(R.id.order_img);
        order_title=(TextView) findViewById(R.id.order_title);
        order_brief1=(TextView) findViewById(R.id.order_brief1);
        order_brief2=(TextView) findViewById(R.id.order_brief2);
        order_unipre=(TextView) findViewById(R.id.order_unipre);
        order_number=(TextView) findViewById(R.id.order_number);
        order_other=(EditText) findViewById(R.id.order_other);
        ele_layout=(LinearLayout) findViewById(R.id.ele_layout);
        createtime=(TextView) findViewById(R.id.createtime);
        order_number=(TextView) findViewById(R.id.order_number);
        pay_state=(TextView) findViewById(R.id.pay_state);
        findViewById(R.id.back).setOnClickListener(this);
    }
    private void initData() {
        // Must run in onCreate before onResume, because getData uses both controller and id.
        controller=new ShoppingTrolleyController(this, new DataListener(this));
        // The order id arrives under "id", the key OrderAdapter's row tap uses.
        id=getIntent().getStringExtra("id");
    }
    ShoppingTrolleyController controller;
    private void getData() {
        String uid = UtilSPutil.getInstance(this).getString("uid");
        // Whole seconds since the epoch, as a string.
        String time = ((int) (System.currentTimeMillis() / 1000)) + "";
        // Signature input joins the path, the time and the uid. For example, uid "42" and time
        // "1000" give "/order.php:1000:kumi42". Its MD5 goes into _s_ and the same time into _t_,
        // so both must come from this single value.
        String s = "/order.php" + ":" + time + ":" + "kumi" + uid;
        map.clear();
        map.put("act", "10");
        map.put("uid", uid);
        map.put("id", id);
        map.put("_s_", UtilMD5Encryption.getMd5Value(s));
        map.put("android:type", "7");
        map.put("_t_", time);
        // A new DataListener is passed with each request, and its onSuccess receives the reply.
        controller.getData(map, new DataListener(this));
    }
    String id;

    /**
     * Shape of the detail reply: success holds the order's fields as strings plus its list of
     * cards.
     */
    public class OrderDetail extends CBaseResult {
        private static final long serialVersionUID = -7627206649745605515L;
        public OrderDetailVo success;
        public class OrderDetailVo implements Serializable{
            private static final long serialVersionUID = 574054413695382331L;
            public String article_id;
            public ArrayList<EleCard> card;
            public String counts;
            public String id;
            public String image_thumb_url;
            public String inserttime;
            public String name;
            public String num;
            public String pid;
            public String spec_name1;
            public String spec_name2;
            public String starttime;
            public String endtime;
            public String status;
            public String timedesc;
            public String title;
            public String totalprice;
            public String unitprice;
            public String  type;
            public String  type_sn;
            public String  tel;
            public String  remark;
            /**
             * Copies the fields shared with StBean so ReadyBuyActivity receives the order in the
             * same form as a list row. The card list, start and end times, tel and remark are not
             * copied.
             */
            public StBean getStBean(){
                StBean st=new StBean();
                st.article_id=article_id;
                st.counts=counts;
                st.id=id;
                st.image_thumb_url=image_thumb_url;
                st.inserttime=inserttime;
                st.name=name;
                st.num=num;
                st.pid=pid;
                st.spec_name1=spec_name1;
                st.spec_name2=spec_name2;
                st.status=status;
                st.timedesc=timedesc;
                st.title=title;
                st.totalprice=totalprice;
                st.type=type;
                st.type_sn=type_sn;
                st.unitprice=unitprice;
                return st;
            }
            /**
             * One electronic card of the order. initCard shows status 1, 2 and 3 as unused, used
             * and expired.
             */
            public class EleCard  implements Serializable{
                private static final long serialVersionUID = 1920234250927410781L;
                public String id;
                public String type_sn;
                public String date;
                public String status;
            }
        }
        
    }
    /**
     * Latest reply, replaced on each successful fetch and read by onDateGed and onClick.
     */
    OrderDetail orderdatail;
    private class DataListener extends BaseResultListener {
        public DataListener(BaseActivity ac) {
            super(ac);
        }
        @Override
        public void onSuccess(Object result) {
                // The cast relies on the controller delivering an OrderDetail for this request.
                // Rendering is posted to the UI thread because it touches views.
                orderdatail = (OrderDetail) result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDateGed();
                    }
                });
        }
        @Override
        public void onFailure(String message) {
        }
        @Override
        public void onStart() {
            super.onStart();
        }
        @Override
        public void onServerError(String message) {
            super.onServerError(message);
        }
        @Override
        public void onNetError() {
            super.onNetError();
        }
        @Override
        public void onUrlError() {
            super.onUrlError();
        }
        @Override
        public void onConnectionError() {
            super.onConnectionError();
        }
    }
    private void onDateGed() {
        // With no reply or no success block, only the card area is hidden, and every other view
        // keeps its previous content.
        if(orderdatail!=null&&orderdatail.success!=null){
            order_id.setText(orderdatail.success.type_sn);
            order_money.setText(orderdatail.success.totalprice+"元");
            // The listeners on gopay and order_img are attached only in this branch, so onClick
            // reads orderdatail.success only after a detail with a success block has been shown.
            gopay.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(orderdatail.success.image_thumb_url, order_img);
            order_img.setOnClickListener(this);
            order_title.setText(orderdatail.success.title);
            
            
            // Each spec line reads "name：value"; for example, spec_name1 "Size" and timedesc "L"
            // give "Size：L".
            order_brief1.setText(orderdatail.success.spec_name1+"："+ orderdatail.success.timedesc);
            order_brief2.setText(orderdatail.success.spec_name2+"："+ orderdatail.success.name);
            order_unipre.setText(orderdatail.success.unitprice+"元");
            order_number.setText(orderdatail.success.num);
            order_other.setText(orderdatail.success.remark);
            // inserttime must parse as a long, since Long.valueOf throws otherwise.
            createtime.setText("下单时间："+UtilDateFormat.transformToTime(Long.valueOf(orderdatail.success.inserttime)));
            gopay.setOnClickListener(this);
            // Status codes: 1 and 5 are unpaid with a pay button, 2 is closed with a rebuy button,
            // 3 is paid, 4 is refunded and 6 is closed, each with a buy-again button. Code 8
            // (invalid) hides the button, and any other code hides both the label and the button.
            if(TextUtils.equals("1", orderdatail.success.status)){
                pay_state.setText("尚未支付");
                gopay.setText("去支付");
            }else if(TextUtils.equals("2", orderdatail.success.status)){
                pay_state.setText("交易关闭");
                gopay.setText("重新购买");
            }else if(TextUtils.equals("3", orderdatail.success.status)){
                pay_state.setText("已支付");
                gopay.setText("再次购买");
            }else if(TextUtils.equals("4", orderdatail.success.status)){
                pay_state.setText("已退款");
                gopay.setText("再次购买");
            }else if(TextUtils.equals("5", orderdatail.success.status)){
                pay_state.setText("尚未支付");
                gopay.setText("去支付");
            }else if(TextUtils.equals("6", orderdatail.success.status)){
                pay_state.setText("交易关闭");
                gopay.setText("再次购买");
            }else if(TextUtils.equals("8", orderdatail.success.status)){
                pay_state.setText("订单失效");
                gopay.setVisibility(View.GONE);
            }else{
                pay_state.setVisibility(View.GONE);
                gopay.setVisibility(View.GONE);
            }
            // cards are added only once, while the layout holds just its two static children
            if(ele_layout.getChildCount()==2){
                // Without cards the area is hidden. Because onResume refetches each time, the
                // child-count check above keeps later replies from appending the same cards again.
                if(orderdatail.success.card!=null&&orderdatail.success.card.size()>0){
                    ele_layout.setVisibility(View.VISIBLE);
                    // Rows are numbered from 1 through i+1, so the first card reads "1. ".
                    for(int i=0;i<orderdatail.success.card.size();i++){
                        View v=LayoutInflater.from(context).inflate(R.layout.item_order_detail_ele, null, false);
                        initCard(v,orderdatail.success.card.get(i),i+1);
                        ele_layout.addView(v);
                    }
                }else{
                    ele_layout.setVisibility(View.GONE);
                }
            }
            
            // The top state view shows only for status 3 (paid).
            if(TextUtils.equals(orderdatail.success.status, "1")){
                state.setVisibility(View.GONE);
            }else if(TextUtils.equals(orderdatail.success.status, "3")){
                state.setVisibility(View.VISIBLE);
            }else{
                state.setVisibility(View.GONE);
            }
        }else{
            ele_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Fills one inflated card row. pos is the 1-based index printed before the card number, and a
     * status other than 1 to 3 leaves the layout's default state text.
     */
    private void initCard(View v,OrderDetail.OrderDetailVo.EleCard card,int pos) {
        TextView state=(TextView) v.findViewById(R.id.state);
        TextView title=(TextView) v.findViewById(R.id.title);
        TextView date=(TextView) v.findViewById(R.id.date);
        TextView postv=(TextView) v.findViewById(R.id.pos);
        if(TextUtils.equals(card.status, "1")){
            state.setText("未使用");
            // Only unused cards get this text color; used and expired cards keep the layout's
            // color.
            state.setTextColor(0xffe75f53);
        }else if(TextUtils.equals(card.status, "2")){
            state.setText("已使用");
        }else if(TextUtils.equals(card.status, "3")){
            state.setText("已过期");
        }
        postv.setText(pos+". ");
        title.setText(card.type_sn);
        date.setText(card.date);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.order_img:
            // Type "1" opens AcDetailsActivity, and any other type opens ContentDetailsActivity,
            // both with the order's article_id.
            if(orderdatail.success.type.equals("1")){
                Intent intent1 = new Intent();
                intent1.setClass(context, AcDetailsActivity.class);
                intent1.putExtra("id", orderdatail.success.article_id);
                context.startActivity(intent1);
            }else{
                Intent intent1 = new Intent();
                intent1.setClass(context, ContentDetailsActivity.class);
                intent1.putExtra("id", orderdatail.success.article_id);
                context.startActivity(intent1);
            }
            break;
        case R.id.gopay:
            Intent intent=new Intent();
            // Same mapping as the list's action button: statuses 1 and 5 pass a CreateOrderResult
            // built by getStBean to ReadyBuyActivity, and statuses 2, 3, 4 and 6 open the article.
            if(TextUtils.equals("1", orderdatail.success.status)){
                CreateOrderResult result=new CreateOrderResult();
                result.success=orderdatail.success.getStBean();
                intent.setClass(context, ReadyBuyActivity.class);
                intent.putExtra("Data", result);
            }else if(TextUtils.equals("2", orderdatail.success.status)){
                intent.setClass(context, ContentDetailsActivity.class);
                intent.putExtra("id", orderdatail.success.article_id);
            }else if(TextUtils.equals("3", orderdatail.success.status)){
                intent.setClass(context, ContentDetailsActivity.class);
                intent.putExtra("id", orderdatail.success.article_id);
            }else if(TextUtils.equals("4", orderdatail.success.status)){
                intent.setClass(context, ContentDetailsActivity.class);
                intent.putExtra("id", orderdatail.success.article_id);
            }else if(TextUtils.equals("5", orderdatail.success.status)){
                CreateOrderResult result=new CreateOrderResult();
                result.success=orderdatail.success.getStBean();
                intent.setClass(context, ReadyBuyActivity.class);
                intent.putExtra("Data", result);
            }else if(TextUtils.equals("6", orderdatail.success.status)){
                intent.setClass(context, ContentDetailsActivity.class);
                intent.putExtra("id", orderdatail.success.article_id);
            }
            context.startActivity(intent);
            break;
        default:
            break;
        }
    }
}
