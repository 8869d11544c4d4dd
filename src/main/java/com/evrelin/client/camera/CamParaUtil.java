/*
 * Picks a camera picture or preview size whose width-to-height ratio matches a target ratio. Both
 * public pickers share one search: it sorts a copy of the sizes by width and returns the first
 * close match. getInstance creates one shared instance on first call, and the print methods log
 * each supported size.
 */
package com.evrelin.client.camera;

import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机尺寸选择
 */
public class CamParaUtil {
	private static final String TAG = "CamParaUtil";
	private static CamParaUtil instance;

	public static CamParaUtil getInstance() {
		if (instance == null) {
			instance = new CamParaUtil();
		}
		return instance;
	}

	public Size getPropPictureSize(List<Camera.Size> list, float rate, int minWidth) {
		return getPropSize(list, rate, minWidth);
	}

	public Size getPropPreviewSize(List<Camera.Size> list, float rate, int minWidth) {
		return getPropSize(list, rate, minWidth);
	}

	/**
	 * 由小到大找第一个比例相近且宽度够的尺寸，找不到取最大的
	 */
	private Size getPropSize(List<Camera.Size> list, float rate, int minWidth) {
		// Sorting a copy leaves the caller's list in its original order; an empty list makes the
		// final get(-1) throw IndexOutOfBoundsException.
		List<Size> sizes = new ArrayList<Size>(list);
		Collections.sort(sizes, new Comparator<Size>() {
			@Override
			public int compare(Size lhs, Size rhs) {
				return lhs.width - rhs.width;
			}
		});
		for (Size s : sizes) {
			// With rate 1.7778 and minWidth 1000, 800x600 fails on width, and 1280x720 gives
			// 1.7778, so it is returned before 1440x1080, whose 1.3333 would miss the 0.03
			// tolerance.
			if (s.width >= minWidth && Math.abs((float) s.width / (float) s.height - rate) <= 0.03f) {
				return s;
			}
		}
		// When no size passes both tests, the widest one is returned regardless of its ratio.
		return sizes.get(sizes.size() - 1);
	}

	public void printSupportPictureSize(Camera.Parameters params) {
		for (Size s : params.getSupportedPictureSizes()) {
			Log.i(TAG, "pictureSize: width = " + s.width + " height = " + s.height);
		}
	}

	public void printSupportPreviewSize(Camera.Parameters params) {
		for (Size s : params.getSupportedPreviewSizes()) {
			Log.i(TAG, "previewSize: width = " + s.width + " height = " + s.height);
		}
	}
}
