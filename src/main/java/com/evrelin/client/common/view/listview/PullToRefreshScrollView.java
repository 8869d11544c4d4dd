/*
 * Adapts the pull-to-refresh base to a ScrollView. Pulling from the top is allowed at scroll 0,
 * and pulling from the end is allowed once the single child is scrolled fully into view.
 */
package com.evrelin.client.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView, XML里写在本布局中的子View放进ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// With no child there is nothing to scroll, so both ends count as reached. For example, a
		// 1500-pixel child in an 800-pixel view gives true once scrollY reaches 700.
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		return child == null || sv.getScrollY() + sv.getHeight() >= child.getHeight();
	}
}
