/*
 * Backs a list of recommendation tiles: getView binds each RcBean's image and like count into a
 * recycled row layout and shows the bottom view only on the last row. Rows are reused through a
 * ViewHolder stored in the view tag. Each row's rl_layout carries its RcBean as tag, so the single
 * ItemListener can open SpecialListActivity for the tapped item. setData replaces the list and
 * addData appends to it, and neither tells the list view to redraw.
 */
package com.evrelin.client.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.RcBean;
import com.evrelin.client.other.SpecialListActivity;
import com.evrelin.client.uitl.UtilKumi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private List<RcBean> data;
	private Context activity;
	/**
	 * One listener instance serves every row; it relies on the row tag to know which item was
	 * tapped.
	 */
	private ItemListener listener = new ItemListener();

	public List<RcBean> getData() {
		return data;
	}

	public void setData(List<RcBean> data) {
		this.data = data;
	}
	
	/**
	 * Appends into the current list object, so data must be non-null; the constructor stores the
	 * caller's list itself, so that list grows too.
	 */
	public void addData(List<RcBean> data){
		this.data.addAll(data);
	}

	public RecommendAdapter(Context activity, List<RcBean> datas) {
		this.activity = activity;
		this.data = datas;
	}


	

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		// A view without a holder tag is treated as fresh, and a new row is inflated in its place.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();		
		} else {
			convertView = LayoutInflater.from(activity).inflate(R.layout.recommend_item_view, null);
			holder = new ViewHolder();
			if (convertView != null) {
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
				holder.rl_layout = (RelativeLayout)convertView.findViewById(R.id.rl_layout);
				holder.bottom = convertView.findViewById(R.id.bottom);
				
				convertView.setTag(holder);
			}
		}

		RcBean v = data.get(position);
		if (v != null) {
			// Appending an empty string turns the count into text; passing a bare int to setText
			// would be read as a string resource id.
			holder.tv_like.setText(v.getCounts()+"");
			ImageLoader.getInstance().displayImage(v.getImg(), holder.iv_img, holder.options);
			holder.rl_layout.setTag(v);
			holder.rl_layout.setOnClickListener(listener);
		}
		// The bottom view is reset on every bind because rows are recycled; a row reused from the
		// last position would otherwise keep it visible.
		if(position == getCount()-1){
			holder.bottom.setVisibility(View.VISIBLE);
		}else{
			holder.bottom.setVisibility(View.GONE);
		}
		return convertView;
	}
	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static final class ViewHolder {
		ImageView iv_img;
		TextView tv_like ;
		RelativeLayout rl_layout ;
		View bottom;
		
		/**
		 * Each holder builds its own options: loading, empty-URI and failed states all show
		 * zhuanti_bg, the load starts after a 1000 ms delay, and corners are rounded by 5 dp
		 * converted to pixels.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zhuanti_bg) // 设置图片在下载期间显示的图片
		        .showImageForEmptyUri(R.drawable.zhuanti_bg) // 设置图片Uri为空或是错误的时候显示的图片
		        .showImageOnFail(R.drawable.zhuanti_bg) // 设置图片加载或解码过程中发生错误显示的图片	        
		        .resetViewBeforeLoading(true)  // 设置图片在下载前是否重置，复位
		        .delayBeforeLoading(1000)  // 下载前的延迟时间
		        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		        .considerExifParams(false)
		        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		        .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(UtilKumi.dip2px(5)))
		        .build(); // 创建配置过得DisplayImageOption对象
	}
	
	
	private class ItemListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the RcBean set in getView; its id travels to SpecialListActivity under
			// the key "id".
			RcBean vo = (RcBean)v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("id",vo.getId());
			Intent intent = new Intent(activity,SpecialListActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
