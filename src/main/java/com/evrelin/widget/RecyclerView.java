/*
 * Pins its own height to a child's unconstrained measured height and reuses that cached value on
 * every later measure pass.
 */
package com.evrelin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerView extends android.support.v7.widget.RecyclerView {
	int height=-1;
	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring with 0,0 gives each child an unspecified spec. The loop overwrites height each
		// time, so the last child wins. With no children, height stays -1 and the next pass
		// retries.
		if (height==-1) {
			int count = getChildCount();
			for (int i = 0; i < count;i++) {
				View child = getChildAt(i);
				child.measure(0,0);
				height=child.getMeasuredHeight();
			}
		}
		if (height!=-1)
			setMeasuredDimension(widthMeasureSpec, height);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
