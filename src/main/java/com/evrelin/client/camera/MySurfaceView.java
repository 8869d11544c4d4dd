/*
 * Shows a live camera preview and owns the Camera object behind it. The holder callbacks open
 * camera 0 or 1 when the surface is created and apply picture and preview sizes. They start the
 * preview when the surface changes and stop and release the camera when it is destroyed. Public
 * methods switch cameras, zoom, set the flash, focus and shoot, and the JPEG bytes reach the
 * registered OnCameraStatusListener through onCameraStopped. changeCameraSide, setZoom and the
 * flash methods use myCamera without a null check, so they expect to run while the surface exists.
 */
package com.evrelin.client.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import java.io.IOException;

public class MySurfaceView extends SurfaceView implements Callback {

	SurfaceHolder holder;
	Camera myCamera;
	private OnCameraStatusListener listener;
	/**
	 * Either 0 or 1; read in surfaceCreated, flipped by changeCameraSide and kept across surface
	 * destruction so a recreated surface reopens the same camera.
	 */
	private int cameraID = 0;
	private CameraInfo cameraInfo;
	private Context mContext;
	private int cameraWidth;
	private int cameraHeight;
	private int cameraCount;
	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback()
	{
	    public void onShutter()
	    {
	        Log.i("ShutterCallback", "myShutterCallback:onShutter...");
	    }
	};
	private PictureCallback pictureCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The preview stays stopped after a shot; only surfaceChanged or changeCameraSide
			// start it again.
			camera.stopPreview();
			if (listener != null) {
				listener.onCameraStopped(data);
			}
		}

	};

	public MySurfaceView(Context context) {
		super(context);
		mContext = context;
		holder = getHolder();
		cameraInfo = new CameraInfo();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// Surface
																// 不维护自己的缓冲区，等待屏幕的渲染引擎将内容推送到用户面前
		holder.addCallback(this);
	}

	public void setOnCameraStatusListener(
			OnCameraStatusListener cameraStatusListener) {
		listener = cameraStatusListener;

	}

	public interface OnCameraStatusListener {
		void onCameraStopped(byte[] data);

		void onAutoFocus(boolean status);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (myCamera == null) {
			// Camera.open() opens the first back-facing camera; any other cameraID opens camera 1.
			if (cameraID == 0) {
				myCamera = Camera.open();
			} else {
				myCamera = Camera.open(1);
			}
			try {
				myCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Runs after surfaceCreated and on every size change, reapplying parameters and restarting
		// the preview each time.
		setCameraParameters();
		try {
			myCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		myCamera.startPreview();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera and lets surfaceCreated open it again when the surface
		// returns.
		myCamera.stopPreview();
		myCamera.release();
		myCamera = null;
	}

	public void changeCameraSide() {
		myCamera.stopPreview();// 停掉原来摄像头的预览
		myCamera.release();// 释放资源
		Camera.getCameraInfo(cameraID, cameraInfo); // 得到当前摄像头的信息
		// The target comes from the current camera's facing: back-facing switches to id 1,
		// anything else to id 0, so both ids must exist.
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			// 现在是后置，变更为前置
			myCamera = Camera.open(1);// 打开当前选中的摄像头
			cameraID = 1;
		} else {// 现在是前置，变更为后置
			myCamera = Camera.open(0);// 打开当前选中的摄像头
			cameraID = 0;
		}
		setCameraParameters();

		try {
			myCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		myCamera.startPreview();

	}

	public Boolean setZoom(int value) {
		Boolean ret = false;
		// Clamps value to 0..maxZoom and always applies it, but returns true only if no clamping
		// was needed; with maxZoom 30, 31 sets 30 and returns false. Without zoom support nothing
		// changes and false is returned.
		if (myCamera.getParameters().isZoomSupported()) {
			int maxZoom = myCamera.getParameters().getMaxZoom();
			if (value > maxZoom) {
				value = maxZoom;
			} else if (value < 0) {
				value = 0;
			} else {
				ret = true;
			}
			Parameters params = myCamera.getParameters();
			params.setZoom(value);
			myCamera.setParameters(params);
		}

		return ret;
	}

	public void turnOffFlash() {
		Parameters parameters = myCamera.getParameters();
		parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
		myCamera.setParameters(parameters);
	}

	public void turnOnFlash() {
		Parameters parameters = myCamera.getParameters();
		parameters.setFlashMode(Parameters.FLASH_MODE_ON);
		myCamera.setParameters(parameters);
	}

	public void turnAutoFlash() {
		Parameters parameters = myCamera.getParameters();
		parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
		myCamera.setParameters(parameters);
	}

	public void takePicture() {
		// no camera open (the surface is gone): nothing to shoot
		if (myCamera == null)
			return;
		if (myCamera != null) {
			// Focuses first, then in the callback reports the focus result and shoots whether or
			// not focus succeeded.
			myCamera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera camera) {
					if (listener != null) {
						listener.onAutoFocus(success);
					}
					// No raw callback is given; the compressed image arrives in pictureCallback.
					myCamera.takePicture(mShutterCallback, null, pictureCallback);
				}
			});
		} else {
			myCamera.takePicture(null, null, pictureCallback);
		}
	}

	public int getCameraID() {
		return cameraID;
	}

	public void setFixedSize(int width, int height) {
		cameraWidth = width;
		cameraHeight = height;
	}

	private void setCameraParameters() {
		if (myCamera != null) {
			// Picture and preview sizes are chosen by CamParaUtil from the supported lists, the
			// rate DisplayUtil returns for this context, and 800.
			float previewRate = DisplayUtil.getScreenRate(mContext);
			Camera.Parameters parameters = myCamera.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG);
			/******* 读取相机参数配置 ****************/
			CamParaUtil.getInstance().printSupportPictureSize(parameters);
			CamParaUtil.getInstance().printSupportPreviewSize(parameters);

			/*************** 设置预览照片的大小适配相机 ************************/
			Size pictureSize = CamParaUtil
					.getInstance()
					.getPropPictureSize(parameters.getSupportedPictureSizes(),
							previewRate, 800);
			parameters.setPictureSize(pictureSize.width, pictureSize.height);
			Size previewSize = CamParaUtil
					.getInstance()
					.getPropPreviewSize(parameters.getSupportedPreviewSizes(),
							previewRate, 800);

			parameters.setPreviewSize(previewSize.width, previewSize.height);
			// Turns only the on-screen preview; captured JPEG data is not rotated, which is why
			// CameraActivity rotates the decoded bitmap.
			myCamera.setDisplayOrientation(90);

			myCamera.setParameters(parameters);

		}
	}

	public void autoFocus() {
		if (myCamera != null) {
			// A null callback focuses without notifying the listener.
			myCamera.autoFocus(null);
		}
	}
}
