/*
 * GridView that measures tall enough to show every cell.
 */
package com.evrelin.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动布局里的GridView, 显示全部格子, 自身不滚动
 */
public class LeftGridView extends GridView {

	public LeftGridView(Context context) {
		super(context);
	}

	public LeftGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size makes GridView measure all rows; the size is shifted
		// right by 2 because the top two bits of a MeasureSpec hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
