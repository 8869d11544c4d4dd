/*
 * Vertical picker built on ScrollView. A LinearLayout holds one fixed-height TextView per item,
 * plus an empty row above and below, and the view is exactly three rows tall. During scrolling the
 * row nearest the middle is recolored. After the finger lifts, settle polls the scroll position
 * every 50 ms until it stops, snaps to the nearest row and reports it. Item i is in the middle
 * when scrollY equals i times itemHeight.
 */
package com.evrelin.client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 显示三行, 中间一行为选中项, 滚动停下后对齐到行并回调
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int SHOWN = 3;
	private final int itemHeight;
	private final LinearLayout container;
	private List<String> items = new ArrayList<String>();
	private OnWheelViewListener listener;

	/** 滚动停下(两次取值相同)后对齐到最近的一行 */
	private final Runnable settle = new Runnable() {
		// Scroll position from the previous poll; -1 means no poll yet, and it is reset after each
		// snap.
		private int lastY = -1;

		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastY) {
				lastY = y;
				postDelayed(this, 50);
				return;
			}
			lastY = -1;
			// e.g. itemHeight 120 px and scroll 170 px: 170/120 rounds to 1, so it snaps to 120
			// and reports items.get(1).
			int index = Math.round((float) y / itemHeight);
			smoothScrollTo(0, index * itemHeight);
			if (listener != null) {
				listener.onSelected(index, items.get(index));
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		// Each row is 40 dp, converted to pixels.
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
	}

	public void setItems(List<String> list) {
		items = list;
		container.removeAllViews();
		// 上下各一个空行, 第一项和最后一项也能滚到中间
		container.addView(row(""));
		for (String s : list) {
			container.addView(row(s));
		}
		container.addView(row(""));
		highlight(0);
	}

	private TextView row(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		tv.setText(text);
		return tv;
	}

	public void setSeletion(final int index) {
		// 布局完成后才能滚动
		post(new Runnable() {
			@Override
			public void run() {
				// Uses the same index-to-offset mapping as settle; the listener is not called from
				// here.
				scrollTo(0, index * itemHeight);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	private void highlight(int index) {
		for (int i = 0; i < container.getChildCount(); i++) {
			((TextView) container.getChildAt(i)).setTextColor(i == index + 1 ? Color.parseColor("#333333") : Color.parseColor("#bbbbbb"));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is forced to three rows whatever the parent allows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * SHOWN, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		highlight(Math.round((float) t / itemHeight));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			removeCallbacks(settle);
			// Removing any queued settle first keeps a single polling chain per release.
			post(settle);
		}
		return handled;
	}
}
