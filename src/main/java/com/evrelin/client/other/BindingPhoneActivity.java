/*
 * Screen for binding a phone number in two steps: tv_send requests a verification code and starts
 * a 60-second countdown, and btn_binding submits the number and code through
 * BindingPhoneController. Both requests share one map and are signed with an MD5 of path, time and
 * uid. On success the new number goes into the cached user info, points are requested and the
 * screen closes. The type extra decides whether leaving returns to ReplacePhoneActivity.
 */
package com.evrelin.client.other;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.GETJFData;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.other.controller.BindingPhoneController;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.TextUtils;
import com.evrelin.client.uitl.UtilFileManage;
import com.evrelin.client.uitl.UtilGsonTransform;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.manager.GETJFManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机
 * 
 * 
 */
public class BindingPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_phone, et_code;
	private TextView tv_send;
	private Button btn_binding;
	private BindingPhoneController controller;
	/**
	 * Shared by both requests, so keys left by an earlier send-code tap, such as uid, are still
	 * present when binding is submitted.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String phone;
	private Context context;
	private ImageView iv_back;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		// The launching intent must carry extras with a "type" string, since back navigation later
		// calls equals on it.
		type = getIntent().getExtras().getString("type");
		context = this;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_send = (TextView) findViewById(R.id.tv_send);
		btn_binding = (Button) findViewById(R.id.btn_binding);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		tv_send.setOnClickListener(this);
		btn_binding.setOnClickListener(this);
		iv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_binding:// 绑定确定
			phone = et_phone.getText().toString();
			String code = et_code.getText().toString();
			if (StrUtil.isEmpty(phone)) {
				showToast("请输入手机号码");
				return;
			}
			if (StrUtil.isEmpty(code)) {
				showToast("请输入验证码");
				return;
			}
			// Stays disabled until bindingError re-enables it, so one tap sends one request.
			btn_binding.setEnabled(false);

			String _t_ = (System.currentTimeMillis() / 1000) + "";
			// With _t_ "100" and uid "7", the hashed text is "/users.php:100:kumi7"; act "13"
			// marks the binding call.
			String s = "/users.php" + ":" + _t_ + ":" + "kumi" + AppData.uid;
			map.put("_t_", _t_);
			map.put("_s_", UtilMD5Encryption.getMd5Value(s));
			map.put("act", "13");
			map.put("tel", phone);
			map.put("code", code);
			if (controller == null) {
				controller = new BindingPhoneController(BindingPhoneActivity.this);
			}
			controller.binding(map);
			break;
		case R.id.iv_back:
			// A type of "1" returns to ReplacePhoneActivity with a slide animation instead of just
			// closing.
			if (type.equals("1")) {
				intent(ReplacePhoneActivity.class,
						R.anim.push_left_in, R.anim.push_right_out);
				finish();
				return;
			} else {
				finishAnim(this);
			}
			break;
		case R.id.tv_send:// 发送
			String phone = et_phone.getText().toString();
			if (StrUtil.isEmpty(phone)) {
				showToast("请输入手机号");
				return;
			}
			// Stays disabled until the countdown reaches 60 or sendError runs.
			tv_send.setEnabled(false);
			String _t1 = (System.currentTimeMillis() / 1000) + "";
			String s1 = "/users.php" + ":" + _t1 + ":" + "kumi" + AppData.uid;
			map.put("_t_", _t1);
			map.put("_s_", UtilMD5Encryption.getMd5Value(s1));
			map.put("act", "11");
			map.put("tel", phone);
			map.put("uid", AppData.uid);
			if (controller == null) {
				controller = new BindingPhoneController(
						BindingPhoneActivity.this);
			}
			controller.sendCode(map);
			changeTxt();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Hides the keyboard before closing so it does not stay open over the next screen.
	 */
	@Override
	public void finish() {
		hideSoftInput();
		super.finish();
	}

	// 输入法隐藏
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Countdown step shared by the timer thread, which advances it, and the handler, which reads
	 * it.
	 */
	private int i = 1;
	/**
	 * Created with the activity, so it runs on that thread and touches tv_send only there. It
	 * reads i when the message is handled, not when it was sent.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// For i from 1 to 59 the label counts down from 59 to 1 seconds. At 60 or above it
			// shows the resend text and re-enables the control.
			if (i < 60) {
				tv_send.setText((60 - i) + "秒后重新发送");
				tv_send.setTextColor(0xffacacac);
			} else {
				tv_send.setText("重新发送");
				tv_send.setEnabled(true);
				tv_send.setTextColor(0xff0fc4cb);
			}
		};
	};

	private void changeTxt() {
		i = 1;
		new Thread() {
			@Override
			public void run() {
				// Sends one message per second for i = 1 to 60, about 60 seconds in all; setting i
				// above 60 elsewhere ends the loop early.
				while (i <= 60) {
					Log.d("test1", " i = " + i);
					if (handler != null) {
						handler.sendEmptyMessage(0);
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i++;
				}
			}
		}.start();
	}

	public void sendError() {
		// 99 exceeds 60, so the running timer loop stops and the handler shows the resend state at
		// once.
		i = 99;
		handler.sendEmptyMessage(0);
	}

	public void bindingSuccess() {// 修改本地绑定信息
		// Updates the in-memory user info and rewrites its file copy under "users.php" plus uid,
		// so the stored copy matches the new number.
		AppData.getUserInfoVO().setTel(phone);
		UtilFileManage.writeSDData(AppData.filePath, "users.php" + AppData.uid,
				UtilGsonTransform.toJson(AppData.getUserInfoVO()));
		onBindSucess();
		finishAnim(this);
	}

	public void bindingError() {
		btn_binding.setEnabled(true);
	}
	/**
	 * Back runs the default handling, then the same type check as the back icon.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (type.equals("1")) {
			intent(ReplacePhoneActivity.class,
					R.anim.push_left_in, R.anim.push_right_out);
			finish();
			return;
		} else {
			finishAnim(this);
		}
	}
	/**
	 * 绑定成功
	 */
	private void onBindSucess() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Uses uid from shared preferences and act "7" on points.php for this points request.
		String uid = UtilSPutil.getInstance(this).getString("uid");
		String time = (int) (System.currentTimeMillis() / 1000) + "";
		String s = "/points.php" + ":" + time + ":" + "kumi" + uid;
		map.clear();
		map.put("act", "7");
		map.put("uid", uid);
		map.put("_t_", time);
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));

		ActionController.postDate(this, GETJFManager.class, map,
				new IResultListener() {

					@Override
					public void onUrlError() {
					}

					// Shows the success text of a GETJFData unless TextUtils.isNull reports it
					// null; every other callback is empty.
					@Override
					public void onSuccess(Object obj) {
						if (obj instanceof GETJFData) {
							GETJFData result = (GETJFData) obj;
							if (!TextUtils.isNull(result.success)) {
								showToast(result.success);
							}
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onServerError(String ErrorCode) {
					}

					@Override
					public void onNetError() {
					}

					@Override
					public void onFailure(String msg) {
					}

					@Override
					public void onConnectionError() {
					}
				});
	}
}
