/*
 * Binds a list of AcBean records to list rows, filling each row's title, age text, prices, HOT/NEW
 * mark, like count, distance from AppData.mLatLng and image. getView inflates home_ac_list_item
 * only when no recycled row is given, and keeps that row's child views in a ViewHolder stored as
 * the row's tag. Each bound row stores its bean as the tag of its acNode view, and one shared
 * ItemClickListener reads that tag back to pick the detail screen. The list is held by reference
 * and replaced or extended through setData and addData, neither of which refreshes the list view.
 */
package com.evrelin.client.home.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.kumi.R;
import com.evrelin.base.vo.AcBean;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilKumi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class AcListAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount treats null as empty, while getView indexes into it directly.
	 */
	private List<AcBean> data;

	public List<AcBean> getData() {
		return data;
	}

	public void setData(List<AcBean> data) {
		this.data = data;
	}

	/**
	 * When a list already exists, the new items are appended into that same object, so the list
	 * last passed to the constructor or setData grows as well; in that case the argument must not
	 * be null, because addAll throws on null.
	 */
	public void addData(List<AcBean> data) {
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.addAll(data);
		}
	}

	private BaseActivity activity;

	/**
	 * One instance serves every row, because the clicked row is identified through the view tag
	 * rather than by position.
	 */
	private ItemClickListener listener;

	public AcListAdapter(BaseActivity activity, List<AcBean> data) {
		this.activity = activity;
		listener = new ItemClickListener();
		this.data = data;
	}

	/**
	 * A type of exactly "1" opens AcDetailsActivity and any other value opens
	 * ContentDetailsActivity, each with the bean id under "id"; a null type throws here.
	 */
	private class ItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			AcBean bean = (AcBean) view.getTag();

			if (bean.getType().equals("1")) {
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getId());
				activity.intent(AcDetailsActivity.class, bundle);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getId());
				activity.intent(ContentDetailsActivity.class, bundle);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.home_ac_list_item, null);
			holder = new ViewHolder();

			holder.acNode = convertView.findViewById(R.id.acNode);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_range = (TextView) convertView.findViewById(R.id.tv_range);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_new_price = (TextView) convertView
					.findViewById(R.id.tv_new_price);
			holder.tv_old_price = (TextView) convertView
					.findViewById(R.id.tv_old_price);
			holder.acImage = (ImageView) convertView.findViewById(R.id.acImage);
			holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
			holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);

			// Keeping the holder as the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AcBean bean = data.get(position);
		if (bean != null) {
			holder.tv_title.setText(bean.getTitle());
			holder.tv_content.setText(bean.getAge());
			// Every view below is set in both branches, so a recycled row never keeps the previous
			// bean's text or visibility.
			if (!StrUtil.isEmpty(bean.getPrice())) {
				holder.tv_new_price.setVisibility(View.VISIBLE);
				holder.tv_new_price.setText(bean.getPrice());
			} else {
				holder.tv_new_price.setVisibility(View.GONE);
			}
			// setFlags replaces the paint's flags with strike-through plus anti-aliasing; it does
			// not add to the flags already set.
			if (!StrUtil.isEmpty(bean.getOld_price())) {
				holder.tv_old_price.setText(bean.getOld_price());
				holder.tv_old_price.setVisibility(View.VISIBLE);
				// 设置中划线
				holder.tv_old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} else {
				holder.tv_old_price.setVisibility(View.GONE);
			}

			// 设置HOT/NEW标识
			if (!StrUtil.isEmpty(bean.getHottype())) {
				// "0" hides the mark, "1" shows the hot drawable and any other non-empty value
				// shows the new drawable; an empty value also hides it.
				if (bean.getHottype().equals("0")) {// 不显示
					holder.iv_mark.setVisibility(View.GONE);
				} else if (bean.getHottype().equals("1")) {
					holder.iv_mark.setVisibility(View.VISIBLE);
					holder.iv_mark.setImageResource(R.drawable.list_chaetosema_hot);
				} else {
					holder.iv_mark.setVisibility(View.VISIBLE);
					holder.iv_mark.setImageResource(R.drawable.list_chaetosema_new);
				}
			} else {
				holder.iv_mark.setVisibility(View.GONE);
			}

			// Empty or null counts are shown as "0".
			if (TextUtils.isEmpty(bean.getCounts())) {
				holder.tv_like.setText("0");
			} else {
				holder.tv_like.setText(bean.getCounts());
			}

			// The distance from AppData.mLatLng is truncated to a whole number before
			// UtilKumi.distance formats it; for example, 1234.9 becomes 1234. A bean without a
			// position shows no distance.
			if (!StrUtil.isEmpty(bean.getLat()) && !StrUtil.isEmpty(bean.getLng())) {
				// parseDouble throws NumberFormatException if lat or lng is not numeric text.
				LatLng latLng = new LatLng(Double.parseDouble(bean.getLat()),
						Double.parseDouble(bean.getLng()));
				holder.tv_range.setText(""
						+ UtilKumi.distance((long) DistanceUtil.getDistance(AppData.mLatLng,
								latLng)));
			} else {
				holder.tv_range.setText("");
			}

			// Images load only while AppData.isShow is set; otherwise acImage is left as it was.
			if (AppData.isShow) {
				activity.imageLoader.displayImage(bean.getImage(),
						holder.acImage, holder.options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								((ImageView) view).setImageResource(R.drawable.ac_bg);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
			}

			// This tag is how ItemClickListener recovers the bean for the tapped row.
			holder.acNode.setTag(bean);
			holder.acNode.setOnClickListener(listener);
		}
		return convertView;
	}

	static final class ViewHolder {
		/**
		 * Each holder builds its own options, with image corners rounded to a radius of 20.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(20)).build();

		View acNode;
		ImageView acImage, iv_mark;
		TextView tv_title, tv_range, tv_content, tv_like, tv_new_price,
				tv_old_price;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * getItem returns null and getItemId returns 0, so clicks rely on the acNode tag rather than
	 * on these methods.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
