/*
 * Plain ProgressBar subclass with no added behaviour; the AttributeSet constructor lets layouts
 * inflate it.
 */
package com.evrelin.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 页面内的加载中转圈
 */
public class LProgressBar extends ProgressBar {

	public LProgressBar(Context context) {
		super(context);
	}

	public LProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
