/*
 * ViewPager that moves forward one page on a main-thread Handler timer and wraps from the last
 * page back to the first. startAutoScroll and stopAutoScroll set autoScroll and add or remove the
 * pending runnable. When touch pausing is on, dispatchTouchEvent stops the timer on finger down
 * and restarts it on up or cancel, but only if it had been running.
 */
package com.evrelin.client.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 开始自动滚动后每隔interval毫秒翻到下一页, 最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 4000;
	private boolean autoScroll;
	private boolean stopScrollWhenTouch;
	/**
	 * Marks a pause caused by touch, so lifting the finger resumes only what a touch stopped.
	 */
	private boolean stoppedByTouch;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int item = getCurrentItem() + 1;
				// e.g. with 3 pages, page 2 goes to page 0; with one page or none it only
				// reschedules.
				setCurrentItem(item < adapter.getCount() ? item : 0);
			}
			// Reposts itself, so paging continues until stopAutoScroll removes it.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first keeps a single pending timer when start is called repeatedly.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * 为true时手指按下暂停自动滚动, 抬起后继续
	 */
	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN && autoScroll) {
				stoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
				stoppedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
