/*
 * Handles the first step of password recovery: sending a verification code to a phone number or
 * email, then submitting that code with the address. Clicks build signed request maps for
 * ForgetController, which is created on first use. The pressed view stays disabled until
 * sendSuccess/sendError or nextSuccess/nextError runs. A successful send starts a 60-second
 * countdown on tv_send, driven by a background thread and handler sharing the counter i. A
 * successful check stores the returned login data and opens ResetPasswordActivity.
 */
package com.evrelin.client.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.LoginVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.other.controller.ForgetController;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;

import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private EditText et_phone,et_code;
	private String phone;//手机或者邮箱
	private Button btn_next;
	private TextView tv_send,tv_call;
	private String code;//验证码
	private ForgetController controller;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		init();
	}
	
	private void init() {
		iv_back=(ImageView) findViewById(R.id.iv_back);//返回
		et_phone=(EditText) findViewById(R.id.et_phone);//手机或者邮箱
		et_code=(EditText) findViewById(R.id.et_code);//验证码
		tv_send=(TextView) findViewById(R.id.tv_send);
		btn_next=(Button) findViewById(R.id.btn_next);//下一步
		tv_call=(TextView) findViewById(R.id.tv_call);
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finishAnim(this);
			break;
		case R.id.tv_send://发送验证码
			String tele=et_phone.getText().toString();
			if (StrUtil.isEmpty(tele)) {
				this.showToast("请输入手机号或者邮箱");
			}else {
				// Re-enabled by sendError or when the countdown ends, so taps in between start no
				// second send.
				tv_send.setEnabled(false);
				if (controller==null) {
					controller=new ForgetController(this);
				}
				Map<String, String> map=new HashMap<String, String>();
				String t=System.currentTimeMillis()/1000+"";
				String s = "/users.php:"+t+":kumi";
				map.put("_t_", t);
				map.put("_s_", UtilMD5Encryption.getMd5Value(s));
				map.put("act", "5");
				map.put("tel", tele);
				controller.sendCode(map);
			}
			break;
		case R.id.btn_next:
			phone=et_phone.getText().toString();
			code=et_code.getText().toString();
			if (StrUtil.isEmpty(phone)) {
				this.showToast("请输入手机号或者邮箱");
			}else if (StrUtil.isEmpty(code)) {
				this.showToast("请输入验证码");
			}else {
				btn_next.setEnabled(false);
				Map<String, String> map=new HashMap<String, String>();
				String t=System.currentTimeMillis()/1000+"";
				// Unlike the send-code request, AppData.uid is appended to the signed string here,
				// so the signature depends on the uid currently held.
				String s = "/users.php:"+t+":kumi"+AppData.uid;
				map.put("_t_", t);
				map.put("_s_", UtilMD5Encryption.getMd5Value(s));
				map.put("act", "3");
				map.put("tel", phone);
				map.put("code", code);
				if (controller==null) {
					controller=new ForgetController(this);
				}
				controller.next(map);
			}
			break;
		case R.id.tv_call://拨打客服电话
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		}
	}

	/**
	 * Countdown step shared by the timer thread and the handler; any value above 60 ends the loop.
	 */
	private int i=1;
	private void changeTxt() {
		i=1;
		new Thread(){
			public void run () {
				// Posts one tick per second while i runs from 1 to 60; the handler reads i when it
				// handles each message, not when it was posted.
				while (i<=60) {
					if (handler!=null) {
						handler.sendEmptyMessage(0);
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i++;
				}
			};
		}.start();
	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// With i = 1 the label shows 59 seconds; once i reaches 60, or 99 from onPause, the
			// label resets and tv_send is enabled again.
			if (i< 60) {
				tv_send.setText((60-i)+"秒后重新发送");
				tv_send.setTextColor(0xffacacac);
			}else {
				tv_send.setText("发送验证码");
				tv_send.setEnabled(true);
				tv_send.setTextColor(0xff0fc4cb);
			}
		};
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finishAnim(this);
	}
	@Override
	protected void onPause() {
		// Pushing i past 60 ends the thread after its current sleep, and the posted message
		// restores the send button at once.
		i=99;
		handler.sendEmptyMessage(0);
		super.onPause();
	}
	public void sendError(){
		tv_send.setEnabled(true);
	}
	public void sendSuccess(){
		changeTxt();
	}
	public void nextSuccess(LoginVO vo){
		Bundle bundle=new Bundle();
		// The code read from the field when btn_next was pressed is passed on to the reset screen.
		bundle.putString("code", code);
		AppData.vo=vo;
		UtilSPutil.getInstance(this).setString("uid", vo.getUid());
		AppData.uid=vo.getUid();
		intent(ResetPasswordActivity.class, bundle);
		this.finish();
		btn_next.setEnabled(true);
	}
	public void nextError(){
		btn_next.setEnabled(true);
	}
}
