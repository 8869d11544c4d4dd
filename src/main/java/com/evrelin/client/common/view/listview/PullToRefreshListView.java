/*
 * Adapts the pull-to-refresh base to a plain ListView. It supplies the list, wraps the loading row
 * as a header, and reports when the list sits at its top or bottom edge. Because the loading row
 * is header 0, getCount includes it, and the positions given to item-click listeners are one
 * higher than the adapter index.
 */
package com.evrelin.client.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的ListView. 头部加载行是ListView的第0个header, 所以数据行从位置1开始.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	/**
	 * The row is wrapped in a FrameLayout so that a GONE row leaves a zero-height header. Passing
	 * false as isSelectable keeps the header from being treated as a selectable item.
	 */
	@Override
	protected void addHeaderRow(ListView view, View row) {
		// 外面包一层, 加载行GONE时header高度为0
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.addHeaderView(frame, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// The list is at its top when it has no children, or when position 0 (the header) is
		// visible with its top at or below the top padding. For example, a top of -5 with a
		// padding of 0 means the list is scrolled and gives false.
		ListView lv = getRefreshableView();
		return lv.getChildCount() == 0
				|| lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// getCount includes the header row, so the last position is getCount() - 1. The bottom is
		// reached when that row is visible and its bottom edge fits above the bottom padding.
		ListView lv = getRefreshableView();
		int count = lv.getChildCount();
		return count == 0 || lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(count - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * The listener receives positions that count the header, so data row n arrives as position n +
	 * 1.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
