/*
 * Rotates between exactly two child views with a two-stage 3D flip. The visible child turns from 0
 * to 90 degrees and is hidden, then the other child, already filled by the adapter, turns from -90
 * to 0. nextView starts the first stage, Anim1 swaps visibility and starts the second, and
 * animationEndListener clears isAnimation so the next call can run. The adapter holds the data and
 * picks a random position different from the last one, and setAdapter fills the first child with
 * position 0.
 */
package com.evrelin.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 自定义布局, 此布局中只能有两个子view. 实现自动切换动画. [实现真实的3D效果]
 */
public class SwitchingView3D extends FrameLayout{

	/**
	 * Milliseconds for each stage, so a full switch takes about 700 ms.
	 */
	private final int duration = 350;

	/**
	 * Stays null until setAdapter; nextView does nothing while it is null.
	 */
	private Adapter<?> adapter;
	
	/**
	 * 其中第一个子控件
	 */
	private View firstView;
	
	/**
	 * 其中第二个子控件
	 */
	private View secondView;
	
	/**
	 * 第一个3D效果
	 */
	private Rotate3dAnim rotate3d1;
	
	/**
	 * 第二个3D效果
	 */
	private Rotate3dAnim rotate3d2;
	
	/**
	 * 动画开始执行, 在执行完毕之前不能再次执行动画
	 */
	private boolean isAnimation;
	
	/**
	 * 第一个动画播放完毕监听器
	 */
	private final Anim1 swapListener = new Anim1();
	
	/**
	 * 只有当前内容达到此数值时才会尝试 播放3D动画
	 */
	private int minNumber = 2;

	public SwitchingView3D(Context context) {
		super(context);
	}

	public SwitchingView3D(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears the busy flag on every attach so a flag left set earlier does not block nextView.
		isAnimation = false;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must declare exactly two children, otherwise inflation throws.
		if(getChildCount() != 2){
			throw new RuntimeException(" SwitchingView3D getChildCount() != 2 ");
		}
		firstView = getChildAt(0);
		secondView = getChildAt(1);
		// Only the first child starts visible; nextView uses visibility to tell which child is on
		// screen.
		secondView.setVisibility(View.INVISIBLE);
	}
	
	public void nextView(){
		// Ignored while a flip runs, with no adapter, or with fewer items than minNumber (default
		// 2).
		if(isAnimation || adapter == null || adapter.getCount() < minNumber){
			return;
		}
		// Built once, with the pivot at the centre of the size at first call, e.g. (200, 100) for
		// a 400x200 view; later size changes do not update it.
		if(rotate3d1 == null){
			rotate3d1 = new Rotate3dAnim(0, 90, getWidth() / 2, getHeight() / 2, 500.0f, true);
			rotate3d1.setAnimationListener(swapListener);
		}
		if(rotate3d2 == null){
			rotate3d2 = new Rotate3dAnim(-90, 0, getWidth() / 2, getHeight() / 2, 500.0f, false);
			rotate3d2.setAnimationListener(animationEndListener);
		}
		// Cleared only when the second stage ends.
		isAnimation = true;
		rotate3d1.reset();
		rotate3d1.setDuration(duration);
		if(firstView.getVisibility() == View.VISIBLE){
			swapListener.view = firstView;
			swapListener.nextView = secondView;
		}else{
			swapListener.view = secondView;
			swapListener.nextView = firstView;
		}
		if(adapter != null){
			// Binds the next random item into the hidden child before it rotates into view.
			adapter.buildView(swapListener.nextView, adapter.next());
		}
		swapListener.view.startAnimation(rotate3d1);
	}
	
	/**
	 * 只有当前内容达到此数值时才会尝试 播放3D动画
	 */
	public void setMinNumber(int minNumber) {
		this.minNumber = minNumber;
	}

	public void setAdapter(Adapter<?> adapter) {
		this.adapter = adapter;
		// With no data, the first child is left unfilled.
		if(adapter != null && adapter.getCount() > 0){
			adapter.buildView(getChildAt(0), 0);
		}
	}

	/**
	 * 用于填充内容的适配器...<br/>
	 * 只有当数据数量达到 minNumber 时才会播放3D效果.
	 */
	public static abstract class Adapter<T> {

		/**
		 * Stored by reference, so the remove methods change the caller's list.
		 */
		private List<T> data;
		
		/**
		 * Last position returned by next(); starts at 0 to match the item setAdapter shows first.
		 */
		private int oldPosition;

		public Adapter(List<T> data){
			this.data = data;
			this.oldPosition = 0;
		}
		
		public abstract void buildView(View view, int position);
		
		public T getItem(int position){
			return (data != null && data.size() > 0) ? data.get(position) : null;
		}
		
		public int getCount() {
			return data == null ? 0 : data.size();
		}
		
		public void remove(T item){
			if(data != null){
				data.remove(item);
			}
		}
		
		public T remove(int position){
			return (data == null) ? null : data.remove(position);
		}
		
		/**
		 * 随机取一个与上次不同的位置
		 */
		public int next(){
			// Reached from nextView only after getCount() met minNumber.
			int size = data.size();
			if(size <= 1){
				return 0;
			}else{
				int nextPosition;
				do {
					// Gives 0 to size-1 and redraws until it differs from oldPosition, e.g. size 3
					// and old 1 give 0 or 2.
					nextPosition = (int) (Math.random() * size);
					if(oldPosition != nextPosition && nextPosition < size){
						break;
					}
				} while (true);
				return oldPosition = nextPosition;
			}
		}
		
	}
	
	
	private Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			isAnimation = false;
		}
		
	};
	
	public class Anim1 implements Animation.AnimationListener {

		public View view;
		public View nextView;
		
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE takes the outgoing child out of view so only the incoming one shows.
			view.setVisibility(View.GONE);
			nextView.setVisibility(View.VISIBLE);
			rotate3d2.reset();
			rotate3d2.setDuration(duration);
			// rotate3d2 exists here because nextView builds both animations before starting the
			// first.
			nextView.startAnimation(rotate3d2);
		}

	}

}
