/*
 * Screen for binding an email address: the button validates the input, builds a signed request and
 * hands it to BindingEmailController. The public bindingSuccess opens the completion screen,
 * requests points and closes this screen. bindingError re-enables the button for another try.
 */
package com.evrelin.client.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.kumi.R;
import com.evrelin.base.vo.GETJFData;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.other.controller.BindingEmailController;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.manager.GETJFManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定邮箱
 * 
 * 
 */
public class BindingEmailActivity extends BaseActivity {

	private Button btn_binding;
	private EditText et_email;
	private BindingEmailController controller;
	/**
	 * Reused across taps; each tap overwrites the same five keys before sending.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_email);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		et_email = (EditText) findViewById(R.id.et_email);
		btn_binding = (Button) findViewById(R.id.btn_binding);
		btn_binding.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				email = et_email.getText().toString();
				if (StrUtil.isEmpty(email)) {
					showToast("请输入邮箱");
					return;
				}
				if (!StrUtil.isEmail(email)) {
					showToast("请输入正确的邮箱地址");
					return;
				}
				// Disabling the button blocks duplicate requests; only bindingError turns it back
				// on.
				btn_binding.setEnabled(false);
				// The controller is created on the first valid tap and reused afterwards.
				if (controller == null) {
					controller = new BindingEmailController(
							BindingEmailActivity.this);
				}
				// _s_ is the MD5 of the path, the time in seconds and the uid, joined as shown.
				// With _t_ "100" and uid "7", the hashed text is "/email.php:100:kumi7".
				String _t_ = (System.currentTimeMillis() / 1000) + "";
				String s = "/email.php" + ":" + _t_ + ":" + "kumi" + AppData.uid;
				map.put("_t_", _t_);
				map.put("_s_", UtilMD5Encryption.getMd5Value(s));
				map.put("act", "send_test_email");
				map.put("email", email);
				map.put("uid", AppData.uid);
				controller.bindingEmail(map);
			}
		});
	}

	/**
	 * 绑定成功
	 */
	private void onBindSucess() {
		HashMap<String, String> map = new HashMap<String, String>();
		// This request takes uid from shared preferences, not from AppData.uid as the binding
		// request does, and sends act "9" to points.php.
		String uid = UtilSPutil.getInstance(this).getString("uid");
		// The signature covers the same time string that is sent as _t_, so both must be built
		// from this one value.
		String time = (int) (System.currentTimeMillis() / 1000) + "";
		String s = "/points.php" + ":" + time + ":" + "kumi" + uid;
		map.clear();
		map.put("act", "9");
		map.put("uid", uid);
		map.put("_t_", time);
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));

		// Only onSuccess reacts: a GETJFData with a non-empty success message is shown as a toast,
		// and every other outcome is ignored.
		ActionController.postDate(this, GETJFManager.class, map,
				new IResultListener() {

					@Override
					public void onUrlError() {
					}

					@Override
					public void onSuccess(Object obj) {
						if (obj instanceof GETJFData) {
							GETJFData result = (GETJFData) obj;
							if (!TextUtils.isEmpty(result.success)) {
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

	public void bindingSuccess() {
		intent(CompleteEmailBinActivity.class);
		onBindSucess();
		finish();
	}

	public void bindingError() {
		btn_binding.setEnabled(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishAnim(this);
	}
}
