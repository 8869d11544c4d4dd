/*
 * Collects a name, a phone and an optional note to sign up for the activity whose id arrives in
 * the intent. The phone field is prefilled from AppData's user info. Each field's watcher toggles
 * that field's clear button and recomputes how faded the submit button is. On submit, name and
 * phone are checked, a signed parameter map is built, the button is disabled, a load dialog is
 * shown and the map goes to SignUpController. The public successDeal and errorDeal dismiss the
 * dialog and re-enable the button; successDeal also closes the screen.
 */
package com.evrelin.client.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.other.controller.SignUpController;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.SystemTool;
import com.evrelin.client.uitl.UtilMD5Encryption;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件：SignUpActivity
 * 描述：报名参加活动
 */
public class SignUpActivity extends BaseActivity implements
		View.OnClickListener {
	private SignUpController controller;
	
	private ImageView back_img;
	// 姓名电话
	private EditText name_edt, phone_edt;
	// 布局
	private RelativeLayout btn_layout;
	// 数据
	private Map<String, String> map = new HashMap<String, String>();
	private EditText activity_sign_up_brief_edt;
	View clear_brief;
	View clear_num;
	View clear_name;

	// 活动ID
	private String id;

	/**
	 * getString with a default value needs API level 12, which this annotation covers.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sign_up);

		// Falls back to "0" when the extras hold no "id".
		id = getIntent().getExtras().getString("id", "0");

		init();
		listener();
		controller = new SignUpController(this);
		// Run once so the first alpha reflects the prefilled phone and the empty name and note.
		enableCommit();
	}

	// 初始化
	private void init() {
		back_img = (ImageView) findViewById(R.id.activity_sign_up_back_img);
		name_edt = (EditText) findViewById(R.id.activity_sign_up_name_edt);
		phone_edt = (EditText) findViewById(R.id.activity_sign_up_phone_edt);
		btn_layout = (RelativeLayout) findViewById(R.id.activity_sign_up_layout);

		clear_brief = findViewById(R.id.clear_brief);

		activity_sign_up_brief_edt = (EditText) findViewById(R.id.activity_sign_up_brief_edt);

		clear_name = findViewById(R.id.clear_name);
		clear_num = findViewById(R.id.clear_num);

		clear_brief.setOnClickListener(this);
		clear_num.setOnClickListener(this);
		clear_name.setOnClickListener(this);

		// 取出用户信息
		phone_edt.setText(AppData.getUserInfoVO().getTel());

		activity_sign_up_brief_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (TextUtils.isEmpty(s.toString())) {
					clear_brief.setVisibility(View.GONE);
				} else {
					clear_brief.setVisibility(View.VISIBLE);
				}

				enableCommit();
			}
		});

		phone_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (TextUtils.isEmpty(s.toString())) {
					clear_num.setVisibility(View.GONE);
				} else {
					clear_num.setVisibility(View.VISIBLE);
				}

				enableCommit();
			}
		});


		name_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (TextUtils.isEmpty(s.toString())) {
					clear_name.setVisibility(View.GONE);
				} else {
					clear_name.setVisibility(View.VISIBLE);
				}

				enableCommit();
			}
		});
	}

	/**
	 * Changes only the look: the button stays clickable at 0.5 alpha. Full alpha needs all three
	 * fields non-empty, but onClick checks only name and phone.
	 */
	private void enableCommit() {

		if (name_edt.getText().toString().length() > 0
				&& phone_edt.getText().toString().length() > 0
				&& activity_sign_up_brief_edt.getText().toString().length() > 0) {
			btn_layout.setAlpha(1.0f);
		} else {
			btn_layout.setAlpha(0.5f);
		}
	}

	// 划分监听器
	private void listener() {
		btn_layout.setOnClickListener(this);
		back_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.activity_sign_up_back_img:
			finishAnim(this);
			break;
		case R.id.clear_num:
			phone_edt.setText("");
			break;
		case R.id.clear_name:
			name_edt.setText("");
			break;
		case R.id.clear_brief:
			activity_sign_up_brief_edt.setText("");
			break;
		// 确认按钮
		case R.id.activity_sign_up_layout:
			String name = name_edt.getText().toString();
			String phone = phone_edt.getText().toString();
			// Each failed check shows a toast, opens the keyboard on the empty field and stops;
			// the note is never required.
			if (StrUtil.isEmpty(name)) {
				showToast("请输入姓名");
				SystemTool.showSoftInput(this, name_edt);
				break;
			}
			if (StrUtil.isEmpty(phone)) {
				showToast("请输入您的联系方式");
				SystemTool.showSoftInput(this, phone_edt);
				break;
			}
			getData(name, phone);
			break;
		}
	}

	// 获取数据
	private void getData(String name, String phone) {
		// Unix time in seconds: 12345678 ms becomes "12345".
		String time = (System.currentTimeMillis() / 1000) + "";
		// 签名串：接口路径:时间戳:key+uid
		String s = "/regarticle.php:" + time + ":kumi"
				+ AppData.uid;
		// Stays disabled until successDeal or errorDeal re-enables it, which blocks repeat
		// submissions while a request is pending.
		btn_layout.setEnabled(false);
		map.put("id", id);
		map.put("uid", AppData.uid);
		map.put("name", name);
		map.put("tel", phone);

		String str = activity_sign_up_brief_edt.getText().toString();
		// The note is sent only when non-empty.
		if (!com.evrelin.client.uitl.TextUtils.isNull(str)) {
			map.put("content", str);
		}

		map.put("_t_", time);
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		controller.getData(map);
		showLoadDialog();

		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(name_edt.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(phone_edt.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 处理完成
	public void successDeal() {
		// Unlike the back key, success closes with plain finish() and no transition.
		removeLoadDialog();
		btn_layout.setEnabled(true);
		showToast("报名成功");
		finish();
	}

	// 处理完成
	public void errorDeal() {
		// No toast here; only the dialog and the button state are restored.
		removeLoadDialog();
		btn_layout.setEnabled(true);
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// 判断是否是按下“返回”键,返回
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back always closes this screen; only repeat count 0 is handled, so a held key acts
			// once.
			finishAnim(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
