/*
 * Supplies ad banner pages for a pager: each page is a new full-size ImageView that shows the
 * AdBean's url image and opens a screen chosen by the bean's type when tapped. With isLoop set,
 * getCount reports Integer.MAX_VALUE and getPosition folds the pager position back onto the list
 * by modulo, so the banner scrolls without end. The cached size field is kept in step with the
 * list by the constructor and setData.
 */
package com.evrelin.client.home.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.kumi.R;
import com.evrelin.base.vo.AdBean;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.other.SpecialListActivity;
import com.evrelin.client.view.viewpager.RecyclingPagerAdapter;
import com.evrelin.ui.activity.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 首页广告位Adapter
 */
public class AdPagerAdapter extends RecyclingPagerAdapter {

	private HomeActivity activity;

	private List<AdBean> data;

	private int size;
	private boolean isLoop = false;

	private ItemListener listener;

	/**
	 * data must be non-null here, because its size is read at once.
	 */
	public AdPagerAdapter(HomeActivity activity, List<AdBean> data) {
		this.data = data;
		this.activity = activity;
		size = data.size();
		listener = new ItemListener();
	}

	public List<AdBean> getData() {
		return data;
	}

	/**
	 * Call this again after changing the list's contents so that size matches, since size feeds
	 * both getCount and getPosition.
	 */
	public void setData(List<AdBean> data) {
		this.data = data;
		if (data != null) {
			size = data.size();
		} else {
			size = 0;
		}
	}

	public boolean isLoop() {
		return isLoop;
	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	private class ItemListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			AdBean bean = (AdBean) view.getTag();

				// Types 0, 1 and 2 open content details, activity details and the special list,
				// each with the bean id under "id"; 99 opens WebViewActivity with the bean's
				// weburl; any other type does nothing.
				switch (bean.getType()) {
				case 0:
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					activity.intent(ContentDetailsActivity.class, bundle);
					break;
				case 1:
					bundle = new Bundle();
					bundle.putString("id", bean.getId());
					activity.intent(AcDetailsActivity.class, bundle);
					break;
				case 2:
					bundle = new Bundle();
					bundle.putString("id", bean.getId());
					activity.intent(SpecialListActivity.class, bundle);
					break;
				case 99:
					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("url", bean.getWeburl());
					activity.startActivity(intent);
					break;
				default:
					break;
				}

		}
	}

	private class ViewHolder {
		/**
		 * ad_bg is shown while loading, for an empty url and on failure; loading starts after a
		 * 1000 ms delay, is cached in memory and on disk, and decodes as RGB_565.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ad_bg)
				.showImageForEmptyUri(R.drawable.ad_bg)
				.showImageOnFail(R.drawable.ad_bg)
				.resetViewBeforeLoading(true).delayBeforeLoading(1000)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageView imgView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// 每次都新建视图，不复用 convertView
		ViewHolder holder = new ViewHolder();

		holder.imgView = new ImageView(activity);

		AdBean bean = data.get(getPosition(position));
		activity.imageLoader.displayImage(bean.getUrl(), holder.imgView,
				holder.options);
		holder.imgView.setTag(bean);
		holder.imgView.setOnClickListener(listener);
		holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		return holder.imgView;
	}

	@Override
	public int getCount() {
		if (data == null || data.size() <= 0) {
			return 0;
		}
		return isLoop ? Integer.MAX_VALUE : size;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page whenever the data
		// changes.
		return POSITION_NONE;
	}

	/**
	 * Example: with size 3 and looping on, pager position 7 maps to 7 % 3 = 1; with looping off
	 * the position is returned unchanged; size 0 maps every position to 0.
	 */
	private int getPosition(int position) {
		if (size == 0) {
			position = 0;
		} else if (isLoop) {
			position = position % size;
		}
		return position;
	}
}
