/*
 * An ImageView whose measured size follows a pHeight:pWidth ratio, read from XML attributes in the
 * app's namespace and defaulting to 9:16. The minstyle attribute chooses whether width alone
 * drives height or both given sizes are used.
 */
package com.evrelin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.kumi.R;

public class WHImageView extends ImageView {

	private Paint paint;
	private static Bitmap bit;
	private float pHeight = 9;
	private float pWidth = 16;
	private int minstyle;
	private Boolean isHight = false;

	public void setIsHight(boolean ishight) {
		this.isHight = ishight;
		requestLayout();
	}

	public WHImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes are read as ints but stored in float fields, so the ratio math stays
		// floating-point until the int cast truncates it.
		pHeight = attrs.getAttributeIntValue(context
				.getString(R.string.current_namespace), "pheight", 9);
		pWidth = attrs.getAttributeIntValue(context
				.getString(R.string.current_namespace), "pwidth", 16);
		minstyle = attrs.getAttributeIntValue(context
				.getString(R.string.current_namespace), "minstyle", 0);
		paint = new Paint();
	}

	/**
	 * Instances created in code keep the field defaults: ratio 9:16 and minstyle 0.
	 */
	public WHImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing exceptions are printed and swallowed rather than propagated.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width, height;
		if (minstyle == 0) {
			width = MeasureSpec.getSize(widthMeasureSpec);
			// For example, a width of 320 gives 320*9/16 = 180.
			height = (int) ((width * pHeight) / pWidth);
			setMeasuredDimension(width, height);
		} else if (minstyle == 1) {
			width = MeasureSpec.getSize(widthMeasureSpec);
			height = MeasureSpec.getSize(heightMeasureSpec);
			// When wider than tall, width is recomputed from height, so 300 tall gives 300*16/9 =
			// 533 wide. Otherwise height is recomputed from width.
			if (width > height) {
				width = (int) ((height * pWidth) / pHeight);
			} else {
				height = (int) ((width * pHeight) / pWidth);
			}
			setMeasuredDimension(width, height);
		}
	}
}
