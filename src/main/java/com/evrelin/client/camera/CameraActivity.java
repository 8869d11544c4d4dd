/*
 * Runs a full-screen camera screen. It puts a MySurfaceView preview in a layout container and
 * wires buttons to switch cameras, cycle the flash, shoot and cancel, while the volume keys zoom.
 * When the surface hands back a picture, it decodes the JPEG, rotates it and shows it in an
 * ImageView in place of the preview. The flash and shutter buttons then become confirm and retake.
 * Confirm saves the photo under AppData.UserImageFile, named by the "name" extra, registers it in
 * MediaStore and finishes with result code 2. Retake brings the preview and the original listeners
 * back.
 */
package com.evrelin.client.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends BaseActivity {

	private ImageView sideChange;// 切换摄像头
	private ImageView cameraShot;// 拍摄
	private ImageView flashStatus;// 闪光灯状态
	private ImageView cancle;// 取消拍摄
	private LinearLayout surfaceView;
	private CameraOnClickListener clickListener;
	private ConfirmListener confirmListener;
	private RePhotoListener rePhotoListener;

	private ImageView image;

	private int zoomValue = 0;

	private MySurfaceView mySurface;
	public static final Uri IMAGE_URI = Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * Set from the launching intent's "name" extra in onCreate and used as both the saved file
	 * name and the media title; being static, it holds the value from the most recently created
	 * screen.
	 */
	public static String NAME = "null";

	private Bitmap bitmapResult; // 拍摄的照片
	private byte[] byteResult; // 拍摄的照片

	private final static int FLASH_AUTO = 0;
	private final static int FLASH_ON = 1;
	private final static int FLASH_OFF = 2;
	/**
	 * Tracks the flash state the button shows; changeFlashMode cycles it AUTO, ON, OFF and back to
	 * AUTO.
	 */
	private int FLASH_MODE = FLASH_AUTO;
	private static final int RESULT_USER_UPDATEUSERICON = 2;

	private MySurfaceView.OnCameraStatusListener cameraListener;

	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_camera);
		NAME = getIntent().getStringExtra("name");
		initLayout();
		initListener();
		// Order matters: initLayout creates mySurface and the buttons, then initListener builds
		// cameraListener, and only after that can the listener be handed to the surface.
		mySurface.setOnCameraStatusListener(cameraListener);
	}

	private void initListener() {
		clickListener = new CameraOnClickListener();
		confirmListener = new ConfirmListener();
		rePhotoListener = new RePhotoListener();
		sideChange.setOnClickListener(clickListener);
		cameraShot.setOnClickListener(clickListener);
		flashStatus.setOnClickListener(clickListener);
		cancle.setOnClickListener(clickListener);
		surfaceView.setOnClickListener(clickListener);

		cameraListener = new MySurfaceView.OnCameraStatusListener() {

			@Override
			public void onCameraStopped(byte[] data) {
				// data is the JPEG from the camera's picture callback; byteResult keeps a PNG copy
				// of the unrotated image, which insertImage writes only if bitmapResult is null.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				bitmapResult = bitmap;
				byteResult = Bitmap2Bytes(bitmap);
				// setDisplayOrientation turns only the preview, so the captured image is turned
				// here: camera 0 by 90 degrees, camera 1 by -90 after a vertical flip.
				if (mySurface.getCameraID() == 0) {
					bitmapResult = adjustPhotoRotation(bitmap, 90, false);
				}
				if (mySurface.getCameraID() == 1) {
					bitmapResult = adjustPhotoRotation(bitmap, -90, true);
				}
				showPicture(bitmapResult);

			}

			@Override
			public void onAutoFocus(boolean status) {

			}

		};
	}

	private void initLayout() {
		sideChange = (ImageView) findViewById(R.id.camera_side_change);
		cameraShot = (ImageView) findViewById(R.id.camera_shot);
		flashStatus = (ImageView) findViewById(R.id.camera_flash);
		cancle = (ImageView) findViewById(R.id.camera_cancle);
		surfaceView = (LinearLayout) findViewById(R.id.camera_surface_view);
		mySurface = new MySurfaceView(this);
		image = new ImageView(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mySurface.setLayoutParams(params);
		surfaceView.addView(mySurface);
	}

	private class CameraOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the preview area asks the camera to focus without taking a picture.
			case R.id.camera_surface_view:
				mySurface.autoFocus();
				break;
			case R.id.camera_side_change:
				mySurface.changeCameraSide();
				// Restarts the volume-key zoom counter for the newly opened camera.
				zoomValue = 0;
				break;
			case R.id.camera_flash:
				changeFlashMode();
				break;
			case R.id.camera_shot:
				mySurface.takePicture();
				// Unbinding the shutter stops a second takePicture while the first is pending;
				// showPicture later binds retake here, and retake binds this listener again.
				cameraShot.setOnClickListener(null);
				// 防止重复拍照
				break;
			case R.id.camera_cancle:
				finish();
				break;
			}
		}

	}

	private void showPicture(Bitmap bitmap) {
		image.setScaleType(ScaleType.FIT_CENTER);
		// Shows the bitmapResult field; the only caller passes that same field as bitmap.
		image.setImageBitmap(bitmapResult);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		image.setLayoutParams(params);
		// Taking mySurface out of the layout destroys its surface, so MySurfaceView's callback
		// stops and releases the camera.
		surfaceView.removeView(mySurface);
		surfaceView.addView(image);

		flashStatus.setBackgroundResource(R.drawable.button_camera_confirm);
		flashStatus.setOnClickListener(confirmListener);
		cameraShot.setBackgroundResource(R.drawable.button_camera_re_photo);
		cameraShot.setOnClickListener(rePhotoListener);
		sideChange.setVisibility(View.GONE);
	}

	/**
	 * Each tap applies the next mode to the camera and swaps the icon; from FLASH_AUTO, for
	 * example, it turns the flash on and stores FLASH_ON.
	 */
	private void changeFlashMode() {
		switch (FLASH_MODE) {
		case FLASH_AUTO:
			mySurface.turnOnFlash();
			flashStatus.setBackgroundResource(R.drawable.camera_flashlight_open);
			FLASH_MODE = FLASH_ON;
			break;
		case FLASH_ON:
			mySurface.turnOffFlash();
			flashStatus
					.setBackgroundResource(R.drawable.camera_flashlight_close);
			FLASH_MODE = FLASH_OFF;
			break;
		case FLASH_OFF:
			mySurface.turnAutoFlash();
			flashStatus.setBackgroundResource(R.drawable.camera_flashlight_auto);
			FLASH_MODE = FLASH_AUTO;
			break;
		}
	}

	private class ConfirmListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			long dateTaken = System.currentTimeMillis();
			// If saving fails, no result is set and the screen stays in review mode so the user
			// can confirm again or retake.
			if (!insertImage(getContentResolver(), NAME, dateTaken,
					AppData.UserImageFile, NAME, bitmapResult, byteResult)) {
				showToast("照片保存失败");
				return;
			}
			Intent intent = getIntent();
			// Returns the launching intent unchanged with result code 2.
			setResult(RESULT_USER_UPDATEUSERICON, intent);
			finish();

		}

	}

	private class RePhotoListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			surfaceView.removeView(image);
			// Re-adding the view recreates its surface, so MySurfaceView reopens the camera for
			// the current cameraID and restarts the preview.
			surfaceView.addView(mySurface);
			zoomValue = 0;
			sideChange.setVisibility(View.VISIBLE);
			flashStatus
					.setBackgroundResource(R.drawable.camera_flashlight_auto);
			flashStatus.setOnClickListener(clickListener);
			cameraShot.setBackgroundResource(R.drawable.button_camera_shot);
			cameraShot.setOnClickListener(clickListener);
		}

	}

	/**
	 * Volume keys step the zoom by one and are consumed, so the system volume does not change; the
	 * counter moves only when setZoom reports the value in range, e.g. at 0 volume down clamps to
	 * 0, returns false and zoomValue stays 0.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (mySurface.setZoom(zoomValue - 1)) {
				zoomValue--;
			}
			;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (mySurface.setZoom(zoomValue + 1)) {
				zoomValue++;
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	// 保存照片文件并登记到媒体库
	private boolean insertImage(ContentResolver cr, String name, long dateTaken,
			String directory, String filename, Bitmap source, byte[] jpegData) {
		// filePath joins directory and filename by plain concatenation while the file is made with
		// File(directory, filename), so directory must end with a separator for MediaStore to get
		// the same path.
		OutputStream outputStream = null;
		String filePath = directory + filename;

		try {
			File dir = new File(directory);
			// Missing folders are created, and an existing file of the same name is deleted so the
			// new photo replaces it.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(directory, filename);
			if (file.exists()) {
				file.delete();
			}
			if (file.createNewFile()) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				outputStream = new FileOutputStream(file);
				// 压缩处理
				int option = 100;
				// Quality starts at 100 and drops by 10 while the JPEG exceeds 500 KB by integer
				// division, i.e. 513024 bytes or more; the loop ends at quality 0 whatever the
				// size, so at most ten recompressions.
				if (source != null) {
					source.compress(Bitmap.CompressFormat.JPEG, option, baos);// 压缩
					while (baos.toByteArray().length / 1024 > 500 && option > 0) { // 循环判断如果压缩后图片是否大于五百kb,大于继续压缩
						baos.reset();// 重置baos即清空baos
						option -= 10;// 每次都减少10
						source.compress(Bitmap.CompressFormat.JPEG, option,
								baos);// 这里压缩options%，把压缩后的数据存放到baos中

					}
					outputStream.write(baos.toByteArray());
					outputStream.flush();
					outputStream.close();
				} else {
					// Without a bitmap the bytes are written as given, without compression.
					outputStream.write(jpegData);
				}
			}
		} catch (FileNotFoundException fe) {
			// On an I/O failure the method returns false before touching MediaStore.
			fe.printStackTrace();
			return false;
		} catch (IOException io) {
			io.printStackTrace();
			return false;
		} finally {
			// Closes the stream on every path; the second close after the bitmap branch and any
			// close error are ignored.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Throwable t) {

			}
		}

		// Registers the saved file in the external images table so gallery apps list it, with DATA
		// pointing at filePath.
		ContentValues values = new ContentValues(7);
		values.put(Images.Media.TITLE, name);
		values.put(Images.Media.DISPLAY_NAME, filename);
		values.put(Images.Media.DATE_TAKEN, dateTaken);
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(Images.Media.DATA, filePath);
		cr.insert(IMAGE_URI, values);
		return true;

	}

	/**
	 * Flips vertically when mirror is set, then rotates into a bitmap whose size follows the turn
	 * (an 800x600 source turned by 90 becomes 600x800), and redraws that into a new ARGB_8888
	 * bitmap of the same size, which is returned.
	 */
	private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree,
			Boolean mirror) {

		int w = bm.getWidth();
		int h = bm.getHeight();
		Matrix m = new Matrix();
		if (mirror) {
			m.postScale(1, -1); // 镜像垂直翻转
		}
		m.postRotate(orientationDegree);

		Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, w, h, m, true);
		Bitmap newb = Bitmap.createBitmap(bm1.getWidth(), bm1.getHeight(),
				Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(bm1, new Rect(0, 0, bm1.getWidth(), bm1.getHeight()),
				new Rect(0, 0, bm1.getWidth(), bm1.getHeight()), null);
		return newb;

	}

	/**
	 * Encodes losslessly as PNG, for which the quality value 100 is ignored.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	protected void onDestroy() {
		// Frees the captured bitmap's pixels when the screen is destroyed, skipping a bitmap that
		// is null or already recycled.
		if (bitmapResult != null && !bitmapResult.isRecycled()) {
			bitmapResult.recycle();
		}
		super.onDestroy();
	}

}
