package com.evrelin.client.other;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.other.controller.ReplacePhoneController;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilMD5Encryption;

import java.util.HashMap;
import java.util.Map;

public class ReplacePhoneActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_phone;
	private EditText et_phone,et_code;
	private TextView tv_send;
	private Button btn_next;
	/**
	 * Countdown step shared by the timer thread and the handler, as in changeTxt; a value of 60 or
	 * more ends the countdown.
	 */
	private int i = 1;
	private ReplacePhoneController controller;
	/**
	 * Kept across clicks, so a Next request also carries any uid left over from an earlier
	 * send-code request.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	Context context;
	private Handler handler = new Handler() {

		// For example i=1 shows "59秒后重新发送"; at i=60 or above the label reads "重新发送" and is enabled
		// again.
		public void handleMessage(Message msg) {
			if ( i < 60) {
				tv_send.setText((60 - i ) + "秒后重新发送");
				tv_send.setTextColor(0xffacacac);
			} else {

				tv_send.setText("重新发送");
				tv_send.setEnabled(true);
				tv_send.setTextColor(0xff0fc4cb);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replace_phone);
		context = this;
		init();
	}

	private void init() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_send = (TextView) findViewById(R.id.tv_send);
		btn_next = (Button) findViewById(R.id.btn_next);
		// The prefix has 13 characters, so indexes 16 to 19 are the 4th to 7th characters of the
		// phone number; for example 13812345678 is shown as 138****5678. The stored number must
		// have at least 7 characters.
		String mark  = "需要验证您已绑定的手机号：" + AppData.getUserInfoVO().getTel();
		String temp = mark.substring(16, 20);
		tv_phone.setText(mark.replaceAll(temp, "****"));
		tv_send.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	@Override
	public void finish() {
		super.finish();
		// The keyboard is hidden using the token of the view that currently has focus.
		hideSoftInput();
	}

	 private void hideSoftInput() {
		    InputMethodManager imm = (InputMethodManager) context
		        .getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		  };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			String phone_temp = et_phone.getText().toString();
			
			if(StrUtil.isEmpty(phone_temp)){
				showToast("请输入手机号");
				return;
			}
			// A code is sent only to the number already bound to the account.
			if(!phone_temp.equals(AppData.getUserInfoVO().getTel())){
				showToast("请输入正确手机号");
				return;
			}
			tv_send.setEnabled(false);
			String _t_ = System.currentTimeMillis() / 1000 + "";
			// The string hashed here has the current uid appended.
			String _s_ = "/users.php:" + _t_ + ":kumi"
					+ AppData.uid;
			map.put("_t_", _t_);
			map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
			map.put("act", "5");
			map.put("uid", AppData.uid);
			map.put("tel", phone_temp);
			if(controller==null){
				controller = new ReplacePhoneController(this);
			}
			controller.sendCode(map);
			// The countdown starts as soon as the request is sent; sendError stops it if the send
			// fails.
			changeTxt();
			break;
		case R.id.btn_next:
			String phone  = et_phone.getText().toString();
			String code = et_code.getText().toString();
			
			if(StrUtil.isEmpty(phone)){
				showToast("请输入手机号码");
				return;
			}
			if(StrUtil.isEmpty(code)){
				showToast("请输入验证码");
				return;
			}
			// This branch only checks that the fields are not empty; nextError enables the button
			// again.
			btn_next.setEnabled(false);
			String time = System.currentTimeMillis() / 1000 + "";
			String s = "/users.php:" + time + ":kumi"
					+ AppData.uid;
			map.put("_t_", time);
			map.put("_s_", UtilMD5Encryption.getMd5Value(s));
			map.put("act", "5");
			map.put("tel", phone);
			map.put("code", code);
			if(controller==null){
				controller = new ReplacePhoneController(this);
			}
			controller.next(map);
			break;
		}

	}
	 @Override
	    protected void onPause() {
	        super.onPause();
	    }
	private void changeTxt(){
		i = 1;
		// Sends a tick each second while `i` goes from 1 to 60; setting `i` above 60 stops the
		// loop at its next check.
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

	/**
	 * 获取验证码错误回调
	 */
	public void sendError() {
		// Moves the counter past 60 so the next tick enables the label again.
		i = 99;
		handler.sendEmptyMessage(0);
	}
	/**
	 * 下一步回调
	 */
	public void nextSuccess(){
		Bundle bundle = new Bundle();
		// Type "1" tells BindingPhoneActivity which flow opened it.
		bundle.putString("type", "1");
		intent(BindingPhoneActivity.class, bundle);
		finish();
	}
	public void nextError(){
		btn_next.setEnabled(true);
	}
	
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	finishAnim(this);
    }
}
