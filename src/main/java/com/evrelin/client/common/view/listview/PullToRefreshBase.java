/*
 * Tracks vertical drags over the refreshable view and turns a drag past the threshold into a
 * refresh from the top or the bottom. Both touch hooks feed onPull, which fixes the direction once
 * per gesture, updates the header or footer label, and calls refresh on release. A refresh blocks
 * new pulls until onRefreshComplete hides both rows. Subclasses create the view and report whether
 * it sits at its start or its end.
 */
package com.evrelin.client.common.view.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kumi.R;

/**
 * 下拉刷新/上拉加载的外层布局: 头部加载行 + 可刷新的View + 底部加载行.
 * 可刷新的View在顶部(底部)时拖动超过一定距离, 松开即刷新, 直到onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private View mHeaderRow, mFooterRow;
	private Mode mMode;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	/** 1 下拉, -1 上拉, 0 没有拖动 */
	private int mPull;
	private float mDownY;
	/**
	 * mThreshold is 60dp in pixels, so at density 2.0 a drag must pass 120 px; mTouchSlop is the
	 * system distance a move must cover before it counts as a drag.
	 */
	private final int mTouchSlop, mThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// ptrMode is an index into Mode.values() that defaults to PULL_FROM_START, so the
		// attribute's values must follow the enum order.
		mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);

		T view = createRefreshableView(context);
		mHeaderRow = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, null);
		// The footer is inflated from the header's layout, so both rows have the text and progress
		// ids that showRow looks up.
		mFooterRow = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, null);
		mHeaderRow.setVisibility(GONE);
		mFooterRow.setVisibility(GONE);
		addHeaderRow(view, mHeaderRow);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Assigned last so that the header, view and footer added above reach the super addView;
		// children added later go into the refreshable view when it is a ViewGroup.
		mRefreshableView = view;
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	protected void addHeaderRow(T view, View row) {
		addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * XML里写在本布局中的子View放进可刷新的View(ScrollView)里
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The ViewGroup addView overloads all end here, so children inflated inside this layout
		// from XML are moved into the refreshable view.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// Setting one listener type clears the other, so refresh calls at most one of them.
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void onRefreshComplete() {
		// Until this runs, onPull ignores every event, so no new pull can start while a refresh is
		// pending.
		mRefreshing = false;
		mHeaderRow.setVisibility(GONE);
		mFooterRow.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onPull(ev);
	}

	/**
	 * Returning true for ACTION_DOWN when a pull direction is allowed makes the framework deliver
	 * the rest of the gesture here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 子View不接按下事件时, 由这里接着跟踪拖动
		return onPull(ev) || ev.getAction() == MotionEvent.ACTION_DOWN && (allows(true) || allows(false));
	}

	private boolean allows(boolean start) {
		// BOTH allows either direction, while DISABLED and MANUAL_REFRESH_ONLY allow neither, so
		// no drag ever starts in those two modes.
		return mMode == Mode.BOTH || mMode == (start ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
	}

	private boolean onPull(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0) {
				// The direction is fixed once per gesture, and only when the move passes the slop
				// while the view is at the matching edge; until then, returning false leaves the
				// events to the child.
				if (dy > mTouchSlop && allows(true) && isReadyForPullStart()) {
					mPull = 1;
				} else if (dy < -mTouchSlop && allows(false) && isReadyForPullEnd()) {
					mPull = -1;
				} else {
					return false;
				}
			}
			// Multiplying by mPull covers both directions: with a 120 px threshold, dy = 130 on a
			// down pull or dy = -130 on an up pull gives 130 and shows the release label.
			boolean release = dy * mPull > mThreshold;
			if (mPull > 0) {
				showRow(mHeaderRow, release ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label, false);
			} else {
				showRow(mFooterRow, release ? R.string.pull_to_refresh_from_bottom_release_label
						: R.string.pull_to_refresh_from_bottom_pull_label, false);
			}
			// Once a direction is set, returning true lets the intercept take the rest of the drag
			// from the child.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull == 0) {
				return false;
			}
			boolean start = mPull > 0;
			mPull = 0;
			// Only an ACTION_UP past the threshold refreshes; an ACTION_CANCEL or a release short
			// of it just hides the row.
			if (ev.getAction() == MotionEvent.ACTION_UP && (start ? dy : -dy) > mThreshold) {
				refresh(start);
			} else {
				(start ? mHeaderRow : mFooterRow).setVisibility(GONE);
			}
			return true;
		}
		return false;
	}

	private void refresh(boolean start) {
		// Set before the listener runs, so a listener that calls onRefreshComplete at once still
		// leaves the layout ready for the next pull.
		mRefreshing = true;
		if (start) {
			showRow(mHeaderRow, R.string.pull_to_refresh_refreshing_label, true);
		} else {
			showRow(mFooterRow, R.string.pull_to_refresh_from_bottom_refreshing_label, true);
		}
		if (mOnRefreshListener2 != null) {
			if (start) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void showRow(View row, int label, boolean refreshing) {
		((TextView) row.findViewById(R.id.pull_to_refresh_text)).setText(label);
		row.findViewById(R.id.pull_to_refresh_progress).setVisibility(refreshing ? VISIBLE : GONE);
		row.setVisibility(VISIBLE);
	}
}
