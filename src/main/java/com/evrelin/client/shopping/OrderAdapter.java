/*
 * Backs the order list in OrderActivity. It holds a ShoppingTrolleyResult and binds each StBean in
 * its success list to one row, showing the title, total price, order time, a status label and an
 * action button. One shared ShoppingClick listener handles row, checkbox and button taps by
 * reading the StBean stored as the tapped view's tag, then forwards each tap to
 * OrderActivity.onClick. Selection lives in each bean's isselect flag, which the bulk select,
 * query and delete methods read or write before refreshing the list. Whether the checkbox column
 * shows depends on OrderActivity.isEdit at bind time.
 */
package com.evrelin.client.shopping;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.buy.ReadyBuyActivity;
import com.evrelin.client.common.BaseApplication;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.uitl.UtilDateFormat;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter{
    /**
     * Used to inflate rows and to start the activities opened by taps.
     */
    Context context;
    /**
     * Data source. Each method that reads it first checks result, getSucess() and its list for
     * null, except initDataholder, which is reached only for positions below getCount.
     */
    ShoppingTrolleyResult result;
    /**
     * Owning screen: its isEdit flag picks the edit-mode layout in initDataholder, and its onClick
     * receives every tap after the adapter has handled it.
     */
    OrderActivity ac;
    public OrderAdapter(Context context,OrderActivity ac) {
        this.context=context;
        this.ac=ac;
    }
    /**
     * Stores the result without refreshing, so the caller must call notifyDataSetChanged for rows
     * to update.
     */
    public void setData(ShoppingTrolleyResult result){
        this.result=result;
    }
    /**
     * Removes the selected beans from the local list only, matching them by StBean.equals through
     * removeAll. Nothing happens when there is no list, but the view is refreshed even when
     * nothing was selected.
     */
    public void delSelect(){
        ArrayList<StBean> ids=getSelectIdArray();
        if(ids!=null){
            if(result!=null&&result.getSucess()!=null&&result.getSucess().list!=null){
                result.getSucess().list.removeAll(ids);
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Returns null when no list is loaded, and an empty list when rows exist but none is selected.
     * Order follows the list.
     */
    public ArrayList<StBean> getSelectIdArray(){
        if(result!=null&&result.getSucess()!=null&&result.getSucess().list!=null){
            ArrayList<StBean> lis=new ArrayList<StBean>();
            for(StBean bean:result.getSucess().list){
                if(bean.isselect){
                    lis.add(bean);
                }
            }
            return lis;
        }
        return null;
    }
    /**
     * Joins the ids of selected rows with commas in list order. For example, selected ids 7 and 9
     * give "7,9", a single selection gives no comma, no selection gives "" and a missing list
     * gives null.
     */
    public String getSelectIds(){
        if(result!=null&&result.getSucess()!=null&&result.getSucess().list!=null){
            StringBuffer sb=new StringBuffer();
            for(StBean bean:result.getSucess().list){
                if(bean.isselect){
                    if(sb.length()>0){
                        sb.append(",");
                    }
                    sb.append(bean.id);
                }
            }
            return sb.toString();
        }
        return null;
    }
    @Override
    public int getCount() {
        // Stays 0 when any link from result to success to list is null, so the list shows empty
        // until setData supplies data.
        int count=0;
        if(result!=null&&result.getSucess()!=null&&result.getSucess().list!=null){
            count=result.getSucess().list.size();
        }
        return count;
    }
    /**
     * Marks every bean and redraws, so every checkbox icon switches to the selected drawable.
     */
    public void setAllSelect(){
        if(result!=null&&result.getSucess()!=null&&result.getSucess().list!=null){
            for(StBean bean:result.getSucess().list){
                bean.isselect=true;
            }
            notifyDataSetChanged();
        }
    }
    public void setAllNoSelect(){
        if(result!=null&&result.getSucess()!=null&&result.getSucess().list!=null){
            for(StBean bean:result.getSucess().list){
                bean.isselect=false;
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Returns true for an empty list, because the loop finds no unselected bean; returns false
     * when no list is loaded.
     */
    public boolean isAllSelect(){
        boolean is=false;
        if(result!=null&&result.getSucess()!=null&&result.getSucess().list!=null){
            for(StBean bean:result.getSucess().list){
                if(!bean.isselect){
                    return false;
                }
            }
            return true;
        }
        return is;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        // Holder reuse: views are looked up once per inflated row and cached in its tag, and
        // recycled rows only rebind data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_activity_order, null, false);
            viewholder = new ViewHolder();
            convertView.setTag(viewholder);
            initViewholder(viewholder, convertView);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        initDataholder(viewholder, position);
        return convertView;
    }

    private void initViewholder(ViewHolder viewholder, View v) {
        viewholder.select=(ImageView) v.findViewById(R.id.select);
        viewholder.img=(ImageView) v.findViewById(R.id.img);
        viewholder.title=(TextView) v.findViewById(R.id.title);
        viewholder.brief1=(TextView) v.findViewById(R.id.brief1);
        viewholder.brief2=(TextView) v.findViewById(R.id.brief2);
        viewholder.state=(TextView) v.findViewById(R.id.state);
        viewholder.right_btn=(TextView) v.findViewById(R.id.right_btn);
        viewholder.top= v.findViewById(R.id.top);
    }

    /**
     * One listener instance is shared by all rows; it identifies the row from the clicked view's
     * tag, not from a position.
     */
    ShoppingClick click = new ShoppingClick();
    public class ShoppingClick implements View.OnClickListener {
        /**
         * Bean of the most recent tap, read fresh from the view tag at the start of each onClick.
         */
        StBean data;
        @Override
        public void onClick(View v) {
            // initDataholder sets the tags on top, right_btn and select on every bind, so a
            // recycled view always carries its current row's bean.
            data = (StBean) v.getTag();
            switch (v.getId()) {
            // Tapping the row body opens the order detail screen for this order's id.
            case R.id.top:
                Intent intent=new Intent(context,OrderDetailActivity.class);
                intent.putExtra("id", data.id);
                context.startActivity(intent);
                break;
            case R.id.select:
                // Toggles selection in the bean itself and redraws, so the icon switches between
                // select and noselect.
                data.isselect=!data.isselect;
                notifyDataSetChanged();
                break;
            case R.id.right_btn:
                Intent intent1=new Intent();
                // Statuses 1 and 5, both labelled unpaid, wrap the bean in a CreateOrderResult and
                // open ReadyBuyActivity. Statuses 2, 3, 4 and 6 open ContentDetailsActivity for
                // the article. This matches the button labels set in initDataholder.
                if(TextUtils.equals("1", data.status)){
                    CreateOrderResult result=new CreateOrderResult();
                    result.success=data;
                    intent1.setClass(context, ReadyBuyActivity.class);
                    intent1.putExtra("Data", result);
                }else if(TextUtils.equals("2", data.status)){
                    intent1.setClass(context, ContentDetailsActivity.class);
                    intent1.putExtra("id", data.article_id);
                }else if(TextUtils.equals("3", data.status)){
                    intent1.setClass(context, ContentDetailsActivity.class);
                    intent1.putExtra("id", data.article_id);
                }else if(TextUtils.equals("4", data.status)){
                    intent1.putExtra("id", data.article_id);
                    intent1.setClass(context, ContentDetailsActivity.class);
                }else if(TextUtils.equals("5", data.status)){
                    CreateOrderResult result=new CreateOrderResult();
                    result.success=data;
                    intent1.setClass(context, ReadyBuyActivity.class);
                    intent1.putExtra("Data", result);
                }else if(TextUtils.equals("6", data.status)){
                    intent1.putExtra("id", data.article_id);
                    intent1.setClass(context, ContentDetailsActivity.class);
                }
                context.startActivity(intent1);
                break;
            default:
                break;
            }
            // Runs after the switch for every tapped view, including the default case, so
            // OrderActivity can react to the same tap.
            ac.onClick(v);
        }
    }

    private void initDataholder(ViewHolder viewholder, int pos) {
        // Has no null check, because getView calls it only for positions below getCount, and
        // getCount is non-zero only when the list exists.
        StBean stb=result.getSucess().list.get(pos);
        viewholder.title.setText(stb.title);
        viewholder.brief1.setText(stb.totalprice+"元");
        // inserttime must be a numeric string, since Long.valueOf throws NumberFormatException
        // otherwise. The parsed value is formatted by UtilDateFormat.transformToTime.
        viewholder.brief2.setText("下单时间："+UtilDateFormat.transformToTime(Long.valueOf(stb.inserttime)));
        viewholder.right_btn.setTag(stb);
        viewholder.right_btn.setOnClickListener(click);
        viewholder.top.setOnClickListener(click);
        viewholder.top.setTag(stb);
        
        // Status codes map to label and button text, and status 8 (order invalid) hides the
        // button.
        if(TextUtils.equals("1", stb.status)){
            viewholder.state.setText("尚未支付");
            viewholder.right_btn.setText("去支付");
            viewholder.right_btn.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals("2", stb.status)){
            viewholder.state.setText("交易关闭");
            viewholder.right_btn.setText("重新购买");
            viewholder.right_btn.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals("3", stb.status)){
            viewholder.state.setText("已支付");
            viewholder.right_btn.setText("再次购买");
            viewholder.right_btn.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals("4", stb.status)){
            viewholder.state.setText("已退款");
            viewholder.right_btn.setText("再次购买");
            viewholder.right_btn.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals("5", stb.status)){
            viewholder.state.setText("尚未支付");
            viewholder.right_btn.setText("去支付");
            viewholder.right_btn.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals("6", stb.status)){
            viewholder.state.setText("交易关闭");
            viewholder.right_btn.setText("再次购买");
            viewholder.right_btn.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals("8", stb.status)){
            viewholder.state.setText("订单失效");
            viewholder.right_btn.setText("再次购买");
            viewholder.right_btn.setVisibility(View.GONE);
        }
        // In edit mode the checkbox shows and the status label moves right past it: leftMargin =
        // image margin + checkbox width + checkbox margin, e.g. 10 + 40 + 8 = 58 px. getWidth
        // returns 0 until the checkbox has been laid out, so on such a bind only the two margins
        // add up.
        if(ac.isEdit){
            viewholder.select.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) viewholder.state.getLayoutParams();
            RelativeLayout.LayoutParams lp1=(RelativeLayout.LayoutParams) viewholder.img.getLayoutParams();
            RelativeLayout.LayoutParams lp2=(RelativeLayout.LayoutParams) viewholder.select.getLayoutParams();
            lp.leftMargin=lp1.leftMargin+viewholder.select.getWidth()+lp2.leftMargin;
        }else{
            viewholder.select.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) viewholder.state.getLayoutParams();
            RelativeLayout.LayoutParams lp1=(RelativeLayout.LayoutParams) viewholder.img.getLayoutParams();
            lp.leftMargin=lp1.leftMargin;
        }
        // The thumbnail loads through the ImageLoader singleton using the app-wide display options
        // from BaseApplication.
        ImageLoader.getInstance().displayImage(stb.image_thumb_url, viewholder.img,
                BaseApplication.getImageLoaderOpt());
        viewholder.select.setOnClickListener(click);
        viewholder.select.setTag(stb);
        // The icon mirrors isselect on every bind, so a recycled row never keeps another bean's
        // selection state.
        if(stb.isselect){
            viewholder.select.setImageResource(R.drawable.select);
        }else{
            viewholder.select.setImageResource(R.drawable.noselect);
        }
    }
    /**
     * Caches a row's views so findViewById runs only when the row is inflated.
     */
    private class ViewHolder {
        ImageView img,select;
        TextView title;
        TextView brief1;
        TextView brief2;
        TextView state;
        TextView right_btn;
        View top;
    }
    private void onchangeNum(StBean data,int changeNum){
        int curNum=Integer.valueOf(data.num);
        if(curNum+changeNum<1||curNum+changeNum>20){
        }else{
            data.num=(curNum+changeNum)+"";
            data.totalprice=((curNum+changeNum)*(Double.valueOf(data.unitprice)))+"";
            
        }
    }
}
