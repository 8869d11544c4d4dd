/*
 * Collects feedback text and an optional contact number and submits them through
 * FeebBackController, from either the button or the content field's editor action. Both paths run
 * the same steps. Empty content gets a toast and the keyboard reopens on the field. Otherwise a
 * timestamp and MD5 signature go into the shared map, a loading dialog shows, the button is
 * disabled and getData is called. CallBack undoes the dialog and button state.
 */
package com.evrelin.client.other;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.other.controller.FeebBackController;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.SystemTool;
import com.evrelin.client.uitl.UtilMD5Encryption;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivtiy extends BaseActivity implements View.OnClickListener {
	private EditText et_content,et_phone;
	private ImageView iv_back;
	/**
	 * Reused for every submission: keys are overwritten and never cleared, so a contacts entry
	 * from an earlier send stays when the phone field is later left empty.
	 */
	private Map<String, String> map=new HashMap<String, String>();
	private Button button;
	private FeebBackController controller;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	private void init() {
		button=(Button) findViewById(R.id.btn);
		et_content=(EditText) findViewById(R.id.et_content);
		et_phone=(EditText) findViewById(R.id.et_phone);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		button.setOnClickListener(this);
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String temp=v.getText().toString();
				String phone=et_phone.getText().toString();//手机号
				if (StrUtil.isEmpty(temp)) {
					showToast("请您填写反馈内容");
					SystemTool.showSoftInput(FeedBackActivtiy.this,et_content);
				}else {
					// Created on the first valid submission and then shared by both submit paths.
					if (controller==null) {
						controller=new FeebBackController(FeedBackActivtiy.this);
					}
					 if (!StrUtil.isEmpty(phone)) {
						 map.put("contacts", phone);
					 }
					 // Seconds since the epoch; the signature is the MD5 of the endpoint path,
					 // this value and a fixed suffix, so _t_ and _s_ must come from the same t.
					 String t=System.currentTimeMillis()/1000+"";
					 String s="/feedback.php:"+t+":kumi";
					 map.put("_t_", t);
					 map.put("_s_", UtilMD5Encryption.getMd5Value(s));
					 map.put("text", temp);
					 showLoadDialog();
					 button.setEnabled(false);
					 controller.getData(map);
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finishAnim(this);
			break;
		case R.id.btn:
			String temp=et_content.getText().toString();
			String phone=et_phone.getText().toString();//手机号
			if (StrUtil.isEmpty(temp)) {
				showToast("请您填写反馈内容");
				SystemTool.showSoftInput(FeedBackActivtiy.this,et_content);
			}else {
				if (controller==null) {
					controller=new FeebBackController(FeedBackActivtiy.this);
				}
				 if (!StrUtil.isEmpty(phone)) {
					 map.put("contacts", phone);
				 }
				 String t=System.currentTimeMillis()/1000+"";
				 String s="/feedback.php:"+t+":kumi";
				 map.put("_t_", t);
				 map.put("_s_", UtilMD5Encryption.getMd5Value(s));
				 map.put("text", temp);
				 showLoadDialog();
				 button.setEnabled(false);
				 controller.getData(map);
			}
			break;
		}
	}
	/**
	 * Reverses the button and dialog state set just before getData.
	 */
	public void CallBack(){
		button.setEnabled(true);
		removeLoadDialog();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes with the animation; auto-repeat events fall through
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.finishAnim(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
