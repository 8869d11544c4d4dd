/*
 * Recycles page views for a ViewPager: destroyItem detaches a page and queues its view, and
 * instantiateItem passes the oldest queued view to the subclass's getView as convertView, then
 * adds the result to the container.
 */
package com.evrelin.client.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 复用页面View的PagerAdapter: 移除的页面View留作下次getView的convertView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final LinkedList<View> recycled = new LinkedList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// poll returns null when nothing is queued, so getView must then build a new view.
		View view = getView(position, recycled.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
