/*
 * Binds collected items to rows for CollectActivity and reuses recycled rows through a ViewHolder
 * kept in each row's tag. Each row's acNode carries its CollectAcVO as a tag. A single shared
 * click listener reads that tag and opens a detail screen chosen by the item's type. A single
 * shared long-click listener reads it too, stores the pressed item in the adapter-wide field vo
 * and shows a DeleteDialog. Removal, whether through the dialog callback or through successDeal,
 * acts on whatever item vo holds at that moment, so it follows the most recent long press.
 */
package com.evrelin.client.other.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.kumi.R;
import com.evrelin.base.vo.CollectAcVO;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.CollectActivity;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.other.dialog.DeleteDialog;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilKumi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**   
 * 类名称：CollectAcAdapter   
 * 类描述：   用户设置页面的收藏的adapter
 */
@SuppressWarnings("deprecation")
public class CollectAcAdapter extends BaseAdapter{
	/**
	 * Backing list for the rows. getCount treats null as empty, but getView and the removal code
	 * index into it directly.
	 */
	private List<CollectAcVO> data;
	private CollectActivity activity;
	private ItemClickListener listener;
	private ItemLongClickListener longClickListener;
	public List<CollectAcVO> getData() {
		return data;
	}
	public void setData(List<CollectAcVO> data) {
		this.data = data;
	}
	/**
	 * With no list yet, the given list object itself becomes the backing list; otherwise its items
	 * are appended. Nothing here calls notifyDataSetChanged, so the caller must refresh the list
	 * view.
	 */
	public void addData(List<CollectAcVO> data){
		if(this.data == null){
			this.data = data;
		}else{
			this.data.addAll(data);
		}
	}
	/**
	 * Both listeners are created once and shared by every row; each row's item reaches them only
	 * through the tag set on acNode.
	 */
	public CollectAcAdapter(CollectActivity activity,List<CollectAcVO> data) {
		this.activity = activity;
		listener = new ItemClickListener();
		longClickListener = new ItemLongClickListener();
		this.data = data;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder lViewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.home_ac_list_item, null);
			lViewHolder = new ViewHolder();
			if(convertView!=null){
				lViewHolder.acNode = convertView.findViewById(R.id.acNode);
				lViewHolder.acImage = (ImageView) convertView.findViewById(R.id.acImage);
				lViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				lViewHolder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
				lViewHolder.tv_range = (TextView) convertView.findViewById(R.id.tv_range);
				lViewHolder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
				lViewHolder.tv_new_price=(TextView)convertView.findViewById(R.id.tv_new_price);
				lViewHolder.tv_old_price=(TextView)convertView.findViewById(R.id.tv_old_price);
				lViewHolder.iv_mark=(ImageView)convertView.findViewById(R.id.iv_mark);
				convertView.setTag(lViewHolder);
			}
		}else{
			lViewHolder = (ViewHolder)convertView.getTag();
		}
		// A null entry skips all binding, so a recycled row would keep the previous row's content.
		CollectAcVO v = data.get(position);
		if(v!=null){
			lViewHolder.tv_title.setText(v.getTitle());
			lViewHolder.tv_content.setText(v.getAge());
			// The price views are hidden when empty rather than left alone, so a recycled row
			// never shows another item's price.
			if(!StrUtil.isEmpty(v.getPrice())){
				lViewHolder.tv_new_price.setVisibility(View.VISIBLE);
				lViewHolder.tv_new_price.setText(v.getPrice());
			}else{
				lViewHolder.tv_new_price.setVisibility(View.GONE);
			}
			if(!StrUtil.isEmpty(v.getOld_price())){
				lViewHolder.tv_old_price.setText(v.getOld_price());
				lViewHolder.tv_old_price.setVisibility(View.VISIBLE);
				// setFlags replaces every paint flag with these two, striking through the old
				// price and keeping anti-aliasing.
				lViewHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			}else{
				lViewHolder.tv_old_price.setVisibility(View.GONE);
			}
			// An empty value or "0" hides the mark, "1" shows the hot drawable, and any other
			// non-empty value, for example "2", shows the new drawable.
			if(!StrUtil.isEmpty(v.getHottype())){
				if(v.getHottype().equals("0")){
					lViewHolder.iv_mark.setVisibility(View.GONE);
				}else if(v.getHottype().equals("1")){
					lViewHolder.iv_mark.setVisibility(View.VISIBLE);
					lViewHolder.iv_mark.setImageResource(R.drawable.list_chaetosema_hot);
				}else{
					lViewHolder.iv_mark.setVisibility(View.VISIBLE);
					lViewHolder.iv_mark.setImageResource(R.drawable.list_chaetosema_new);
				}
			}else{
				lViewHolder.iv_mark.setVisibility(View.GONE);
			}
			
			lViewHolder.tv_like.setText(v.getCounts());
			// lat and lng must be numeric strings; Double.parseDouble throws on anything else.
			LatLng latLng = new LatLng(Double.parseDouble(v.getLat()), Double
					.parseDouble(v.getLng()));
			// The distance from the user's position in AppData.mLatLng is truncated to a whole
			// number by the long cast, formatted by UtilKumi.distance and prefixed with "<".
			lViewHolder.tv_range.setText("<"
					+ UtilKumi.distance((long) DistanceUtil.getDistance(
							AppData.mLatLng, latLng)));
			final ViewHolder holder = lViewHolder;
			// Loads through the activity's shared image loader. The only callback with a body puts
			// the ac_bg placeholder in place while loading starts.
			activity.imageLoader.displayImage(v.getImage(), lViewHolder.acImage,
					lViewHolder.options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String uri, View view) {
							holder.acImage
									.setImageResource(R.drawable.ac_bg);
						}

						@Override
						public void onLoadingCancelled(String uri, View view) {

						}

						@Override
						public void onLoadingComplete(String uri, View view,Bitmap bitmap) {

						}

						@Override
						public void onLoadingFailed(String uri, View view,FailReason failReason) {

						}
					});
			// The item is tagged on the node so the shared click and long-click listeners can
			// recover it.
			lViewHolder.acNode.setTag(v);
			lViewHolder.acNode.setOnClickListener(listener);
			lViewHolder.acNode.setOnLongClickListener(longClickListener);
		}
		return convertView;
	}
	
	/**
	 * Each holder builds its own DisplayImageOptions, which draws loaded bitmaps with corners
	 * rounded at radius 20.
	 */
	static final class ViewHolder {
		
		View acNode;
		
		ImageView acImage;
		
		/**
		 * 活动标题
		 * */
		TextView tv_title;
		
		TextView tv_content;
		
		/**
		 * 距离
		 */ 
		TextView tv_range;
		
		/**
		 * 喜欢活动的人数
		 */
		TextView tv_like;
		
		//	标注标记
		ImageView iv_mark;
		
		// 现价
		TextView tv_new_price;
		
		// 原价
		TextView tv_old_price;
		
		// 定义异步加载imageview 的属性
		@SuppressLint("UseValueOf")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(
								20))
				.build(); 
		
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * No item or id is exposed through the adapter; items are reached through getData or through
	 * view tags.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Puts the item id under "id" and opens AcDetailsActivity for type "1" or
	 * ContentDetailsActivity for any other type.
	 */
	private class ItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			CollectAcVO vo = (CollectAcVO)v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("id", vo.getId());
			if(vo.getType().equals("1")){
				activity.intent(AcDetailsActivity.class, bundle);
			}else{
				activity.intent(ContentDetailsActivity.class, bundle);
			}
		}
		
	}
	
	/**
	 * The dialog and its callback are created on the first long press and reused after that. Every
	 * press refreshes vo and hands the dialog this adapter and the new item before showing it.
	 */
	private class ItemLongClickListener implements View.OnLongClickListener{

		@Override
		public boolean onLongClick(View v) {
			vo = (CollectAcVO)v.getTag();
			if(dialog == null){
				dialog = new DeleteDialog(activity, new CallBackListener() {
					
					@Override
					public void CallBack() {
						// contains and remove match by CollectAcVO.equals, so nothing happens when
						// vo is no longer in the list.
						if(data.contains(vo)){
							data.remove(vo);
							notifyDataSetChanged();
							data.size();
						}
					}
				});
			}
				dialog.setAdapter(CollectAcAdapter.this);
				dialog.setVo(vo);
				dialog.show();
			// The long press is consumed, so no click follows it on release.
			return true;
		}
		
	}
	/**
	 * One dialog instance is shared by all rows.
	 */
	public DeleteDialog dialog;
	/**
	 * The item most recently long-pressed, read later by the dialog callback and by successDeal.
	 */
	private CollectAcVO vo;
	public interface CallBackListener{
		public void CallBack();
	}
	
	/**
	 * Does the same removal as the dialog callback. After the first successful call vo is gone
	 * from the list, so repeating the call changes nothing.
	 */
	public void successDeal(){
		if(data.contains(vo)){
			data.remove(vo);
			notifyDataSetChanged();
			data.size();
		}
	}
}
