/*
 * Runs phone-number registration: the user asks for an SMS code, fills in the code and a password,
 * and submits the form through RegisterController. A shared counter `i`, a background thread and a
 * main-thread Handler drive a 60-second countdown on the send-code label. The countdown starts
 * only when the controller reports a successful code send through sendSuccess. On a successful
 * registration, successDeal stores the new uid, posts a points request, opens HomeActivity and
 * closes this screen.
 */
package com.evrelin.client.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.GETJFData;
import com.evrelin.base.vo.LoginVO;
import com.evrelin.base.vo.RegisterVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.other.controller.RegisterController;
import com.evrelin.client.uitl.AESPlus;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.SystemTool;
import com.evrelin.client.uitl.TextUtils;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.manager.GETJFManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private Button registerBtn;
	private ImageView back_img;
	private EditText name_edt, password_edt;
	/**
	 * phone is read from the username box, both when a code is sent and in register, and
	 * successDeal later stores it as the user's tel.
	 */
	private String phone, name, pwd;
	private RegisterController controller;
	private CheckBox password_eye;
	private EditText et_code;
	private TextView tv_send;
	/**
	 * Used only by getData and kept for the activity's lifetime, so each new register attempt
	 * overwrites the same keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Countdown step shared by the timer thread and the handler: 1 to 59 means the countdown is
	 * running, and 60 or more means the label can be sent again.
	 */
	private int i = 1;
	private Handler handler = new Handler() {


		// Each tick is read from the current `i`; for example the first tick has i=1 and shows
		// "59秒后重新发送", and a tick at i=60 or i=99 restores the label and enables it again.
		public void handleMessage(Message msg) {
			if ( i < 60) {
				tv_send.setText((60 - i ) + "秒后重新发送");
				tv_send.setTextColor(0xffacacac);
			} else {

				tv_send.setText("发送验证码");
				tv_send.setEnabled(true);
				tv_send.setTextColor(0xff0fc4cb);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
		// Created after init; onClick also creates one when the field is null.
		controller = new RegisterController(this);
	}

	private void init() {
		registerBtn = (Button) findViewById(R.id.activity_register_btn);
		registerBtn.setOnClickListener(this);
		back_img = (ImageView) findViewById(R.id.activity_register_back);
		back_img.setOnClickListener(this);
		password_edt = (EditText) findViewById(R.id.activity_register_password);
		name_edt = (EditText) findViewById(R.id.activity_register_username);
		password_eye = (CheckBox) findViewById(R.id.activity_register_eye);
		password_eye
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// When checked, the password is shown as plain text; otherwise it is
						// masked again.
						if (arg1) {
							password_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						} else {
							password_edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
						}
						password_edt.postInvalidate();
						// 切换后将EditText光标置于末尾
						CharSequence charSequence = password_edt.getText();
						// Changing the transformation moves the cursor, so it is put back at the
						// end of the text.
						if (charSequence instanceof Spannable) {
							Spannable spanText = (Spannable) charSequence;
							Selection.setSelection(spanText,
									charSequence.length());
						}
					}
				});
		et_code = (EditText)findViewById(R.id.et_code);
		tv_send = (TextView)findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			phone = name_edt.getText().toString();
			if(StrUtil.isEmpty(phone)){
				showToast("请输入手机号码");
				return;
			}
			// Disabled until the handler enables it again, either when the countdown ends or after
			// sendError.
			tv_send.setEnabled(false);
			if (controller == null) {
				controller = new RegisterController(this);
			}
			// This local map hides the field of the same name, so code requests never mix with
			// register parameters.
			Map<String, String> map = new HashMap<String, String>();
			// Time in whole seconds; _s_ is the MD5 of "path:time:suffix", for example time 1000
			// gives the MD5 of "/users.php:1000:kumi".
			String _t_ = System.currentTimeMillis()/1000 + "";
			String _s_ = "/users.php:" + _t_ + ":kumi";
			map.put("_t_", _t_);
			map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
			map.put("act", "2");
			map.put("tel", phone);
			controller.sendCode(map);
			break;
		case R.id.activity_register_back:
			finishAnim(this);
			break;
		case R.id.activity_register_btn:
			// The button stays disabled during the request; register enables it again on every
			// validation failure, and errorDeal does so when the request fails.
			v.setEnabled(false);
			register();

			break;
		}

	}
	
	/**
	 * Resets `i` to 1 and starts a thread that sends one tick, sleeps one second and increments
	 * `i`, for 60 ticks in all; setting `i` above 60 from elsewhere stops the loop at its next
	 * check.
	 */
	private void changeTxt(){
		i = 1;
		new Thread() {
			@Override
			public void run() {
				while (i <= 60) {
					if (handler != null)
						handler.sendEmptyMessage(0);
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

	 @Override
	    protected void onPause() {
	        super.onPause();
	    }
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Ends the countdown thread at its next loop check, so it does not keep ticking after
	        // the screen is gone.
	        i = 99;
	    }

	/**
	 * 获取验证码错误回调
	 */
	public void sendError() {
		// Moves the counter past 60 and sends one tick, so the handler enables the label again at
		// once.
		i = 99;
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * 获取验证码正确回调
	 */
	public void sendSuccess(){
		changeTxt();
	}

	/**
	 * 注册
	 */
	private void register() {
		name = name_edt.getText().toString();
		pwd = password_edt.getText().toString();
		String code = et_code.getText().toString();
		// The username box holds the phone number.
		phone = name;
		if (TextUtils.isNull(name)) {
			showToast("请填写手机号");
			SystemTool.showSoftInput(this, name_edt);
			registerBtn.setEnabled(true);
			return;
		}
		if(StrUtil.isEmpty(code)){
			showToast("请填写验证码");;
			SystemTool.showSoftInput(this, et_code);
			registerBtn.setEnabled(true);
			return;
		}
		if (TextUtils.isNull(pwd)) {
			showToast("请填写密码");
			password_edt.requestLayout();
			SystemTool.showSoftInput(this, password_edt);
			registerBtn.setEnabled(true);
			return;
		}
		// A password is accepted only if it has 6 to 20 characters.
		if (pwd.length() < 6) {
			showToast("密码需大于5位！");
			registerBtn.setEnabled(true);
			return;
		}
		
		if (pwd.length() > 20) {
			showToast("输入的密码过长");
			registerBtn.setEnabled(true);
			return;
		}
		getData(name, pwd,code);
	}

	private void getData(String name, String pwd,String code) {

		String time = System.currentTimeMillis()/1000 + "";
		String _s_ = "/users.php:" + time + ":kumi";
		map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
		map.put("_t_", time);
		map.put("tel", name);
		// Action "6" is the register request; the timestamp and _s_ are computed the same way as
		// for the code request.
		map.put("act", "6");
		map.put("code", code);
		// The password is encrypted with AESPlus before it goes into the request.
		map.put("password", AESPlus.encrypt(pwd));
		controller.getData(map);
		// The dialog is removed again in errorDeal or successDeal.
		showLoadDialog();
	}

	public void errorDeal() {
		removeLoadDialog();
		registerBtn.setEnabled(true);

	}

	public void successDeal(RegisterVO vo) {
		removeLoadDialog();
		// The uid must be saved here first, because onBindSucess reads it back from the same
		// preferences.
		UtilSPutil.getInstance(this).setString("uid", vo.getUid());
		AppData.uid = vo.getUid();
		LoginVO infoVO = AppData.getUserInfoVO();
		infoVO.setUid(vo.getUid());
		infoVO.setEmail(vo.getEmail());
		infoVO.setTel(phone);
		onBindSucess();
		intent(HomeActivity.class);
		finish();
	}
	// 领取积分
		private void onBindSucess() {
			HashMap<String, String> map = new HashMap<String, String>();
			String uid = UtilSPutil.getInstance(this).getString("uid");
			String time = System.currentTimeMillis() / 1000 + "";
			// Unlike the users.php requests, this string also has the uid appended before hashing.
			String s = "/points.php:" + time + ":kumi" + uid;
			map.clear();
			map.put("act", "8");
			map.put("uid", uid);
			map.put("_t_", time);
			map.put("_s_", UtilMD5Encryption.getMd5Value(s));
			ActionController.postDate(this, GETJFManager.class, map,
					new IResultListener() {
						@Override
						public void onUrlError() {
						}

						@Override
						public void onSuccess(Object result) {
							// A toast appears only when the result carries a non-empty success
							// message; the other callbacks do nothing.
							if (result instanceof GETJFData) {
								GETJFData data = (GETJFData) result;
								// 积分添加成功
								if (!TextUtils.isNull(data.success)) {
									showToast(data.success);
								}
							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onServerError(String result) {
						}

						@Override
						public void onNetError() {
						}

						@Override
						public void onFailure(String result) {
						}

						@Override
						public void onConnectionError() {
						}
					});

		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a repeat gets the custom exit animation and is consumed;
		// repeated back events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finishAnim(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


}
