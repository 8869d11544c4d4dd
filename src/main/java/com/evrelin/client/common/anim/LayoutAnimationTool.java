/*
 * Builds layout animation controllers that play an animation on a ViewGroup's children in turn,
 * each child starting half an animation length after the previous one.
 */
package com.evrelin.client.common.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class LayoutAnimationTool {
	public static LayoutAnimationController getLayoutAnimationController() {
		AnimationSet animaSet = new AnimationSet(true); 
		// Moves each child down from one of its own heights above its place to its final position.
		TranslateAnimation tAni = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		AlphaAnimation alphaAni = new AlphaAnimation(0.0f, 1.0f);
		alphaAni.setDuration(100);//透明
		animaSet.addAnimation(alphaAni);
		
		// Runs longer than the 100 ms fade, so the slide finishes after the child is fully opaque.
		tAni.setDuration(120);
		animaSet.addAnimation(tAni); 
		return new LayoutAnimationController(animaSet, 0.5f);  
		
	}
	
	public static LayoutAnimationController getLayoutAnimationController2Alpha() {
		
		AnimationSet animaSet = new AnimationSet(true); 

		// Fade-only variant: each child fades in over 120 ms with the same 0.5 stagger.
		AlphaAnimation alphaAni = new AlphaAnimation(0.0f, 1.0f);
		alphaAni.setDuration(120);//透明
		animaSet.addAnimation(alphaAni);

		animaSet.addAnimation(alphaAni);
		return new LayoutAnimationController(animaSet, 0.5f);  
		
	}
}
