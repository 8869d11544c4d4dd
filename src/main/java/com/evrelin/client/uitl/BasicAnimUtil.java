/*
 * Starts alpha or translate view animations with a given duration and an end hook. Callers
 * subclass AnimParams and override onAnimationEnd to act when the animation finishes.
 */
package com.evrelin.client.uitl;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class BasicAnimUtil {

	/**
	 * fillAfter is never set, so the view returns to its starting state at the end; any lasting
	 * change belongs in onAnimationEnd.
	 */
	public static class AnimParams {
		public long duration;

		public AnimParams(long duration) {
			this.duration = duration;
		}

		public void onAnimationEnd() {
		}
	}

	public static void animAlpha(View view, float fromAlpha, float toAlpha, AnimParams params) {
		start(view, new AlphaAnimation(fromAlpha, toAlpha), params);
	}

	/**
	 * Each type is an Animation constant (ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT) that
	 * sets how the value beside it is read.
	 */
	public static void animTranslate(View view, int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue, AnimParams params) {
		start(view, new TranslateAnimation(fromXType, fromXValue, toXType, toXValue,
				fromYType, fromYValue, toYType, toYValue), params);
	}

	private static void start(View view, Animation anim, final AnimParams params) {
		anim.setDuration(params.duration);
		// A new animation and listener are made on every call, so each call reports only its own
		// end.
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				params.onAnimationEnd();
			}
		});
		view.startAnimation(anim);
	}
}
