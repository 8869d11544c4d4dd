/*
 * Animation that builds each frame's matrix with a Camera: a Y-axis rotation interpolated from
 * fromDegrees to toDegrees, plus a Z offset that grows or shrinks over time. The Camera is created
 * in initialize, so applyTransformation depends on initialize having run.
 */
package com.evrelin.client.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴旋转的3D动画, 旋转中心为(centerX, centerY), 同时在Z轴上推远/拉近depthZ
 */
public class Rotate3dAnim extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	/** true: 由近到远; false: 由远到近 */
	private final boolean reverse;
	private Camera camera;

	public Rotate3dAnim(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		camera.save();
		// When reverse is true the Z offset goes from 0 to depthZ; when false it goes from depthZ
		// to 0.
		camera.translate(0, 0, depthZ * (reverse ? interpolatedTime : 1 - interpolatedTime));
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		// Pre- and post-translating moves the pivot from the view's top-left corner to (centerX,
		// centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
