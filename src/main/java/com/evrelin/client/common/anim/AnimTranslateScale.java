/*
 * Moves and scales moveView from one view's position to another's with a custom Animation. Callers
 * set from and to with setParams, optionally set an offset, fill-after and height scaling, and
 * then call start. start reads the window positions at the moment it is called.
 */
package com.evrelin.client.common.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

/**
 * 把moveView从一个控件移动并缩放到另一个控件上
 */
public class AnimTranslateScale {

	private View moveView;
	private View from, to;
	private int offX, offY;
	private boolean fillAfter;
	private boolean scaleZoomHeight;

	public AnimTranslateScale(Context context, View moveView) {
		this.moveView = moveView;
	}

	public void setFillAfter(boolean fillAfter) {
		this.fillAfter = fillAfter;
	}

	/** 高度是否同时缩放 */
	public void setScaleZoomHeight(boolean scaleZoomHeight) {
		this.scaleZoomHeight = scaleZoomHeight;
	}

	/** 终点的偏移 */
	public void setTargetOff(int x, int y) {
		offX = x;
		offY = y;
	}

	public void setParams(View from, View to) {
		this.from = from;
		this.to = to;
	}

	public void start(int duration, final Callback callback) {
		int[] base = new int[2], f = new int[2], t = new int[2];
		((View) moveView.getParent()).getLocationInWindow(base);
		from.getLocationInWindow(f);
		to.getLocationInWindow(t);
		// Both points are made relative to moveView's own layout position in its parent, because
		// the matrix translates from where moveView already sits.
		final float x0 = f[0] - base[0] - moveView.getLeft(), y0 = f[1] - base[1] - moveView.getTop();
		final float x1 = t[0] + offX - base[0] - moveView.getLeft(), y1 = t[1] + offY - base[1] - moveView.getTop();
		// 按字号缩放
		final float sx = ((TextView) to).getTextSize() / ((TextView) moveView).getTextSize();
		final float sy = scaleZoomHeight ? sx : 1f;
		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float p, Transformation tf) {
				// Scale applies about the top-left before the translation, so at p = 0.5 with sx =
				// 2 the view is drawn 1.5 times as wide, halfway between the points.
				tf.getMatrix().setScale(1 + (sx - 1) * p, 1 + (sy - 1) * p);
				tf.getMatrix().postTranslate(x0 + (x1 - x0) * p, y0 + (y1 - y0) * p);
			}
		};
		anim.setDuration(duration);
		anim.setFillAfter(fillAfter);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// callback must be non-null, since it is called without a check.
				callback.onAnimationEnd(animation);
			}
		});
		moveView.setVisibility(View.VISIBLE);
		moveView.startAnimation(anim);
	}

	public interface Callback {
		void onAnimationEnd(Animation animation);
	}
}
