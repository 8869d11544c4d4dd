/*
 * Lets a filter decide, once a vertical drag passes the touch slop, whether this scroll view takes
 * over the gesture. The DOWN position is recorded and each later MOVE compares against it; a
 * positive offset means the finger moved down. With no filter, or inside the slop, ScrollView's
 * own interception applies.
 */
package com.evrelin.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 外层ScrollView, 由OnTouchFilter决定上下拖动是自己滚动还是交给里面的ScrollView
 */
public class ContentScrollView extends ScrollView {

	public interface OnTouchFilter {
		/** 手指向下拖动时, 返回true由外层滚动 */
		boolean downMove(ContentScrollView sv);

		/** 手指向上拖动时, 返回true由外层滚动 */
		boolean upMove(ContentScrollView sv);
	}

	private OnTouchFilter filter;
	private float downY;
	private final int touchSlop;

	public ContentScrollView(Context context) {
		this(context, null);
	}

	public ContentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnTouchFilter(OnTouchFilter filter) {
		this.filter = filter;
	}

	/**
	 * 是否已滚动到底部
	 */
	public boolean isBottom() {
		View child = getChildAt(0);
		// e.g. a 1000 px child in a 400 px view counts as bottom once scrollY reaches 600.
		return child == null || getScrollY() + getHeight() >= child.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// The slop keeps taps and small jitters from being handed to the filter.
			if (filter != null && Math.abs(dy) > touchSlop) {
				return dy > 0 ? filter.downMove(this) : filter.upMove(this);
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
