/*
 * Lists AcBean entries for SpecialListActivity in ac_item rows. When the list is null or empty,
 * getCount still reports one row and getView hides it, so the list holds one invisible
 * placeholder. Otherwise each row shows the title, distance, address, like count, time, price and
 * a rounded image. Each real row carries its bean as a tag for the single shared click listener,
 * which opens a detail screen chosen by the bean's type.
 */
package com.evrelin.client.other.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.kumi.R;
import com.evrelin.base.vo.AcBean;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.other.SpecialListActivity;
import com.evrelin.client.uitl.DateTool;
import com.evrelin.client.uitl.TextUtils;
import com.evrelin.client.uitl.UtilKumi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

@SuppressWarnings("deprecation")
public class ProjectListAdapter extends BaseAdapter {

	private List<AcBean> data;

	private SpecialListActivity activity;

	private ItemOnClickListener listener;

	public List<AcBean> getData() {
		return data;
	}

	public void setData(List<AcBean> data) {
		this.data = data;
	}

	/**
	 * Null or empty input is ignored. Otherwise this.data must already be non-null. The caller
	 * must refresh the view afterwards.
	 */
	public void addData(List<AcBean> data) {
		if (data != null && data.size() > 0) {
			this.data.addAll(data);
		}
	}

	public ProjectListAdapter(SpecialListActivity activity, List<AcBean> data) {
		this.data = data;
		this.activity = activity;
		listener = new ItemOnClickListener();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.ac_item, null);
			holder.ac_img = (ImageView) convertView
					.findViewById(R.id.ac_item_image);
			holder.ac_title = (TextView) convertView
					.findViewById(R.id.ac_item_title);
			holder.ac_distance = (TextView) convertView
					.findViewById(R.id.ac_item_distance);
			holder.ac_address = (TextView) convertView
					.findViewById(R.id.ac_item_address);
			holder.ac_time = (TextView) convertView
					.findViewById(R.id.ac_item_time);
			holder.ac_money = (TextView) convertView
					.findViewById(R.id.ac_item_money);
			holder.ac_layout = (RelativeLayout) convertView
					.findViewById(R.id.ac_item_layout);
			holder.ac_money_mark = (ImageView)convertView.findViewById(R.id.ac_item_money_mark);
			holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With no data, getCount returns 1 and this branch hides position 0 without touching the
		// list.
		if(getCount() == 1 && (data == null || data.size() == 0)){
			convertView.setVisibility(View.INVISIBLE);
		}else{
		// 重用的占位行可能仍是隐藏状态
		convertView.setVisibility(View.VISIBLE);
		AcBean bean = data.get(position);
		holder.ac_title.setText(bean.getTitle());
		// 直线距离，单位：米; 没有坐标时不显示
		if (!TextUtils.isNull(bean.getLat()) && !TextUtils.isNull(bean.getLng())) {
		// Both coordinates must parse as numbers once they pass the TextUtils.isNull check.
		LatLng latLng = new LatLng(Double.parseDouble(bean.getLat()), Double
				.parseDouble(bean.getLng()));
		holder.ac_distance
				.setText("<"
						+ UtilKumi.distance((long) DistanceUtil.getDistance(
								AppData.mLatLng, latLng)));
		} else {
			// Clearing the text keeps a recycled row from showing the previous bean's distance.
			holder.ac_distance.setText("");
		}
		holder.ac_address.setText(bean.getAddress());
		holder.tv_like.setText(bean.getCounts());
		// Type "1" always shows the start–end date range. Other types show timedesc when it is
		// non-null and fall back to the same range otherwise, each time value getting "000"
		// appended before formatting.
		if (bean.getType().equals("1")) {
			holder.ac_time.setText(DateTool.format(bean.getStartTime() + "000",
					"yyyy/MM/dd")
					+ "-"
					+ DateTool.format(bean.getEndTime() + "000", "yyyy/MM/dd"));
		} else {
			if (bean.getTimedesc() != null) {
				holder.ac_time.setText(bean.getTimedesc());
			} else {
				holder.ac_time.setText(DateTool.format(bean.getStartTime()
						+ "000", "yyyy/MM/dd")
						+ "-"
						+ DateTool
								.format(bean.getEndTime() + "000", "yyyy/MM/dd"));
			}
		}
		// Only a null value, as TextUtils.isNull judges it, or the exact string "0.00" shows "免费";
		// "0" or "0.0" are shown as they are. Both branches hide the mark.
		if(TextUtils.isNull(bean.getPrice())||bean.getPrice().equals("0.00")){
			holder.ac_money_mark.setVisibility(View.GONE);
			holder.ac_money.setText("免费");
		}else{
			holder.ac_money_mark.setVisibility(View.GONE);
			holder.ac_money.setText(bean.getPrice());
		}
		final ViewHolder holder1 = holder;
		// While loading starts, the ac_bg placeholder is shown in place of the recycled row's old
		// image.
		activity.imageLoader.displayImage(bean.getImage(), holder.ac_img,
				holder.options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
						holder1.ac_img.setImageResource(R.drawable.ac_bg);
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
		// The tag is set only on real rows; the listener reads it to pick the detail screen.
		holder.ac_layout.setOnClickListener(listener);
		holder.ac_layout.setTag(bean);
		}
		return convertView;
	}

	@SuppressLint("UseValueOf")
	private static final class ViewHolder {
		ImageView ac_img;
		TextView ac_title;
		TextView ac_distance;
		TextView ac_address;
		TextView ac_time;
		TextView ac_money;
		TextView tv_like;
		ImageView ac_money_mark;//标示符
		RelativeLayout ac_layout;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(20)).build();

	}

	
	/**
	 * For example, an empty list gives 1 (the hidden placeholder) and 5 beans give 5.
	 */
	@Override
	public int getCount() {
		int size =data == null ? 0 : data.size();
		return size == 0 ? 1 : size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Both branches pass the bean id under "id"; type "1" opens AcDetailsActivity and any other
	 * type opens ContentDetailsActivity.
	 */
	private class ItemOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AcBean ac = (AcBean) v.getTag();
			Bundle bundle = new Bundle();
			if (ac.getType().equals("1")) {
				bundle.putString("id", ac.getId());
				activity.intent(AcDetailsActivity.class, bundle);
			} else {
				bundle.putString("id", ac.getId());
				activity.intent(ContentDetailsActivity.class, bundle);
			}
		}
	}
}
