/*
 * Photo picker screen. onCreate reads the paths chosen earlier from the "data" extra and wires the
 * views. It then scans the device's JPEG and PNG images, newest first, on a worker thread. When
 * the scan finishes, a message to the handler builds the grid adapter on the main thread. The
 * adapter reports the current count through ChooseCallBack, which updates the counter label and
 * the model button. The complete button returns the adapter's marked list to the caller.
 */
package com.evrelin.client.time;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.time.adapter.ChooseAdapter;
import com.evrelin.client.time.dialog.ChooseModelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 照片选择的Activity
 * 
 */
@SuppressLint({ "HandlerLeak", "Recycle" })
public class ChooseImgActivity extends BaseActivity implements OnClickListener {

	private GridView gridView;

	private ImageView iv_back;

	private TextView tv_choose_num;

	private TextView tv_model;

	private ImageView iv_model;

	private ChooseModelDialog dialog;

	private RelativeLayout rl_model;

	private TextView tv_complete;

	private ChooseAdapter adapter;

	// Every scanned image in query order. It is filled on the worker thread and only handed to the
	// adapter after the scan finishes.
	private List<TimeImageVO> data = new ArrayList<TimeImageVO>();

	// Scanned images whose path matches one passed in by the caller; the adapter gets them so they
	// start out selected.
	private List<TimeImageVO> select = new ArrayList<TimeImageVO>();

	ArrayList<String> imageuri;

	// Latest count from the adapter callback. It stays 0 until the adapter exists, which keeps the
	// complete button from reading adapter before it is built.
	private int curTotal = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);
		// getExtras() must be non-null, so callers have to start this screen with extras. A
		// missing "data" entry just leaves imageuri null, and nothing is preselected.
		imageuri = (ArrayList<String>) getIntent().getExtras().getSerializable("data");
		init();
		getImgs();
	}

	private void getImgs() {
		showLoadDialog();
		new Thread() {

			@Override
			public void run() {

				Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();
				Cursor cursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				// 读取图片
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String path = cursor.getString(cursor
								.getColumnIndex(Media.DATA));
						String size = cursor.getString(cursor
								.getColumnIndex(Media.SIZE));
						TimeImageVO vo = new TimeImageVO();
						vo.setPath(path);
						vo.setSize(size);
						// A path listed twice by the caller adds the same entry to select twice.
						if (imageuri!=null) {
							for (int i = 0; i < imageuri.size(); i++) {
								if (TextUtils.equals(path, imageuri.get(i))) {
									select.add(vo);
								}
							}
						}
						data.add(vo);
					}
					cursor.close();
					// The message is sent only after cursor.close(), so the handler sees complete
					// lists. If the query returns null, no message is sent and the adapter is
					// never built.
					handler.sendEmptyMessage(0);
				}
			}

		}.start();
	}

	private void init() {
		gridView = (GridView) findViewById(R.id.gridView1);
		tv_choose_num = (TextView) findViewById(R.id.tv_choose_num);
		rl_model = (RelativeLayout) findViewById(R.id.rl_model);
		rl_model.setOnClickListener(this);
		// The button starts disabled, and the adapter callback enables it only once at least one
		// image is chosen. So the model dialog never opens before the adapter exists.
		rl_model.setEnabled(false);
		tv_model = (TextView) findViewById(R.id.tv_model);
		iv_model = (ImageView) findViewById(R.id.iv_model);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
		tv_choose_num.setText("已选择（0/ 5)");

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	// The handler is created during field initialisation on the main thread, so it is bound to the
	// main looper and handleMessage runs on the UI thread.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeLoadDialog();
			adapter = new ChooseAdapter(ChooseImgActivity.this, data,
					new ChooseCallBack() {

						@Override
						public void callback(int total) {
							tv_choose_num.setText("已选择（" + total + "/ 5)");
							if (total == 0) {
								tv_model.setTextColor(0xffbdbdbd);
								rl_model.setEnabled(false);
								iv_model.setImageResource(R.drawable.btn_grey);
							} else {
								tv_model.setTextColor(0xff0dc4ca);
								rl_model.setEnabled(true);
								iv_model.setImageResource(R.drawable.btn_blue);
							}

							curTotal = total;
						}

					}, gridView,select);

			gridView.setAdapter(adapter);
			
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishAnim(this);
			break;
		case R.id.tv_complete:
			// With nothing chosen, a toast is shown and the screen stays open.
			if (curTotal == 0) {
				showToast("请选择几张照片");
				return;
			}
			// The count is shared through a static field. The chosen entries go back under the
			// "data" extra with result code 1.
			AppData.imgCount = curTotal;
			Intent intent = new Intent();
			ImageResult result = new ImageResult();
			result.setData(adapter.markList);
			intent.putExtra("data", result);
			setResult(1, intent);
			finishAnim(this);
			break;
		case R.id.rl_model:
			// The dialog is created once and reused. Its mark list is refreshed on every open so
			// it sees the current selection.
			if (dialog == null) {
				dialog = new ChooseModelDialog(this);
			}
			dialog.setMarkList(adapter.markList);
			dialog.setDialogCallBack(new DialogCallBack() {

				@Override
				public void moderCallBack(String model) {
					tv_model.setText(model);
				}

			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	public interface ChooseCallBack {
		public void callback(int total);
	}

	public interface DialogCallBack {
		public void moderCallBack(String model);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishAnim(this);
	}
}
