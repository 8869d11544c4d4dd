/*
 * Lets the user write an entry of text plus up to five images and send it through TimeController.
 * Images come from a gallery chooser or the camera, and onActivityResult forwards each result to
 * the handler. The handler rebuilds or extends the thumbnail strip in ll_imgs and keeps the shared
 * static AppData.imgCount in step with it. Each thumbnail's loaded bitmap is stored in map under
 * its file path, a delete removes that key, and save compresses every bitmap still in map into a
 * FormFile. onDestroy resets AppData.imgCount to zero.
 */
package com.evrelin.client.time;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.camera.CameraActivity;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.other.dialog.CameraDialog;
import com.evrelin.client.time.controller.TimeController;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilBitmap;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilPixelTransfrom;
import com.evrelin.client.uitl.UtilSystem;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 时间树编辑页面
 */
@SuppressLint("HandlerLeak") public class TimeEditorActivity extends BaseActivity implements OnClickListener{
	
	private TextView tv_save;
	private ImageView iv_back;
	private EditText et_content;
	private TextView tv_mark;
	private ImageView iv_upload;
	private LinearLayout ll_imgs;  //容器
	
	private List<TimeImageVO> data = null;
	private Map<String, Bitmap> map = new HashMap<String, Bitmap>();
	/**
	 * Filled on save from map, one entry per bitmap; it stays null if no save has found any
	 * images.
	 */
	private FormFile[] formFiles = null;
	private Map<String, String> mapParam = new HashMap<String, String>();
	
	private CameraDialog dialog;
	private TimeController controller;
	ImageResult resultdata;
	/**
	 * Timestamp file name handed to CameraActivity; message 2 later loads the photo from
	 * AppData.UserImageFile plus this name.
	 */
	private String NAME;
	
	protected static final String UserImageFile = AppData.path + "touxiang/";
	
	/**
	 * Message 0 rebuilds the strip from data, 1 follows a delete, and 2 appends the camera photo.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// With five images the upload button is left out; otherwise it goes in first and
				// thumbnails are inserted ahead of it.
				if(AppData.imgCount == 5){
					ll_imgs.removeAllViews();
				}else{
					ll_imgs.removeAllViews();
					//在容器中加入上传图标按钮
					ll_imgs.addView(iv_upload);
				}
				for(int i = 0 ;i < data.size() ; i++){
					View view = LayoutInflater.from(TimeEditorActivity.this).inflate(R.layout.time_edit_img_item, null);
					ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
					
					ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilPixelTransfrom.dip2px(TimeEditorActivity.this, 45), UtilPixelTransfrom.dip2px(TimeEditorActivity.this, 45));
					
					view.setLayoutParams(params);
					iv_delete.setTag(view);
					iv_delete.setOnClickListener(TimeEditorActivity.this);
					
					iv_img.setTag(data.get(i).getPath());
					iv_img.setScaleType(ScaleType.FIT_XY);
					params.setMargins(UtilPixelTransfrom.dip2px(TimeEditorActivity.this, 15), 0, 0, 0);
					params.gravity = Gravity.CENTER_VERTICAL;
					// Inserting at index i keeps every thumbnail before the upload button, which
					// the else branch added at position 0.
					ll_imgs.addView(view, i);
					
					imageLoader.displayImage("file://"+data.get(i).getPath(), iv_img, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Stripping the scheme makes the key equal the path stored in the
							// iv_img tag, which the delete branch uses to remove the bitmap.
							String url = imageUri.replace("file://", "");
							map.put(url, loadedImage);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});
				}
				
				// Remaining slots out of five; for example, an imgCount of 3 shows that 2 more can
				// be added.
				tv_mark.setText("您还可以添加" + (5 - AppData.imgCount) + "张图片");
				break;
			case 1:
				// A full strip has no upload button, so it is restored before the count drops; for
				// example, 5 adds the button, the count becomes 4, and the text says 1.
				if(AppData.imgCount == 5){
					ll_imgs.addView(iv_upload);
				}
				AppData.imgCount --;
				tv_mark.setText("您还可以添加" + (5 - AppData.imgCount) + "张图片");
				break;
			case 2:
				// The count goes up first so that reaching five removes the button before the new
				// thumbnail is placed.
				AppData.imgCount ++;
				if(AppData.imgCount == 5){
					ll_imgs.removeView(iv_upload);
				}
				
				View view = LayoutInflater.from(TimeEditorActivity.this).inflate(R.layout.time_edit_img_item, null);
				ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
				
				ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilPixelTransfrom.dip2px(TimeEditorActivity.this, 45), UtilPixelTransfrom.dip2px(TimeEditorActivity.this, 45));
				
				view.setLayoutParams(params);
				iv_delete.setTag(view);
				iv_delete.setOnClickListener(TimeEditorActivity.this);
				
				iv_img.setScaleType(ScaleType.FIT_XY);
				params.setMargins(UtilPixelTransfrom.dip2px(TimeEditorActivity.this, 15), 0, 0, 0);
				params.gravity = Gravity.CENTER_VERTICAL;
				// When full, the button is gone and the thumbnail is appended; otherwise it goes
				// just before the button, which is the last child.
				if(AppData.imgCount == 5){
					ll_imgs.addView(view);
				}else{
					ll_imgs.addView(view, ll_imgs.getChildCount() - 1);
				}
				
				String url = AppData.UserImageFile + NAME;
				// the tag is the map key, so deleting this image also drops it from the upload
				iv_img.setTag(url);
				imageLoader.displayImage("file://"+url, iv_img, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						String url = imageUri.replace("file://", "");
						map.put(url, loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_editor);
		init();
	}

	private void init() {
		ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		
		iv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		iv_upload.setOnClickListener(this);
	}
	
	/**
	 * Copies the map keys into a serializable list so the chooser can show what is already
	 * selected; an empty map gives an empty list.
	 */
	private ArrayList<String> getImageUri(){
		ArrayList<String> imageuri = new ArrayList<String>();
		if(map.size() != 0){
			Iterator<String> it = map.keySet().iterator();
			while(it.hasNext()){
				String path = it.next();
				imageuri.add(path);
			}
			return imageuri;
		}
		return imageuri;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishAnim(this);
			break;
		case R.id.tv_save:
			String content = et_content.getText().toString();
			// Saving is refused only when the text is empty and no bitmap has loaded.
			if(StrUtil.isEmpty(content) && map.size() <= 0){
				showToast("宝贝，写点东西或加几张图吧！");
			}else{
				if(map.size() != 0){
					formFiles = new FormFile[map.size()];
					int i = 0;
					Iterator<String> it = map.keySet().iterator();
					while(it.hasNext()){
						String path = it.next();
						formFiles[i] = new FormFile();
						// Each bitmap is written to a numbered file (upload0.jpg, upload1.jpg, and
						// so on) in HashMap iteration order.
						formFiles[i].setFile(UtilBitmap.compressBmpToFile(map.get(path), AppData.filePath + "upload" + i + ".jpg", 500));
						i++;
					}
				}
				// The timestamp is in seconds; the signature is the MD5 of the script path, that
				// timestamp, a fixed literal and the uid, joined with colons.
				String _t_ = System.currentTimeMillis()/1000 + "";
				String _s_ = "/timetree.php:" + _t_ + ":kumi" + AppData.uid;
				mapParam.put("_t_", _t_);
				mapParam.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
				if(!StrUtil.isEmpty(content)){
					mapParam.put("content", content);
				}
				mapParam.put("uid", AppData.uid);
				controller = new TimeController(this);
				controller.upload(mapParam,formFiles);
			}
			
			break;
		case R.id.iv_upload:
			if(dialog == null){
				dialog = new CameraDialog(this, this);
			}
			dialog.show();
			break;
		case R.id.dialog_camera_taking_pic_layout:
			Intent intent = new Intent(this, CameraActivity.class);
			// A fresh name is set before launch so that message 2 can find this photo under
			// request code 2.
			NAME  = System.currentTimeMillis()+"";
			intent.putExtra("name", NAME);
			startActivityForResult(intent, 2);
			dialog.dismiss();
			break;
		case R.id.dialog_camera_select_pic_layout:
			Bundle bundle = new Bundle();
			// Current selected paths go to the chooser as "data" under request code 1.
			bundle.putSerializable("data", getImageUri());
			intentResult(ChooseImgActivity.class, 1, bundle);
			dialog.dismiss();
			break;
		case R.id.dialog_camera_cancle:
			if(dialog != null){
				dialog.dismiss();
			}
			break;
		case R.id.iv_delete:
			// The delete icon's tag is its whole item view; message 1 then fixes the count and
			// button, and the bitmap is dropped by the path tag of iv_img.
			View view = (View) v.getTag();
			ll_imgs.removeView(view);
			handler.sendEmptyMessage(1);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
			String path = (String) imageView.getTag();
			map.remove(path);
			break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Branches on the result code, not the request code, so the chooser must return 1 and the
		// camera 2 for these branches to run.
		switch (arg1) {
		case 1:
			if(arg2 != null){
				ImageResult result = (ImageResult) arg2.getSerializableExtra("data");
				resultdata = result;
				// Cleared because message 0 reloads every selected image, and each load puts its
				// bitmap back.
				map.clear();
				data = result.getData();
				handler.sendEmptyMessage(0);
			}
			break;
		case 2:
			handler.sendEmptyMessage(2);
			break;
		case 3:
			
			break;
		}
	}
	
	/**
	 * Takes a bitmap from the result intent, either by reading its content URI through readStream
	 * or from the "data" extra.
	 */
	private void setPicToView(Intent data) {
		ContentResolver resolver = getContentResolver();
		byte[] mContent = null;
		if (data != null) {
			if (data.getData() != null) {
				Uri originalUri = data.getData(); // 全部是Uri
				try {
					mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Bitmap bitmap = getPicFromBytes(mContent, null);
			} else {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			}
		}
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1, then closes both streams; an exception
	 * skips the closes.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;

	}

	/**
	 * Returns null for null bytes; opts is optional and picks the overload.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * Asks the system crop action for a 1:1 crop at 150 by 150, returned inline in the result,
	 * with request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The count is static, so resetting it makes the next editor start with five free slots.
		AppData.imgCount = 0;
	}
	
	public void uploadSuccess(){
		UtilSystem.hide(this, et_content);
		finishAnim(this);
	}
	
	public void uploadError(){
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishAnim(this);
	}
}
