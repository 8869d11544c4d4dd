/*
 * Changes the login password, or sets one when the cached user info says none exists, through
 * ModifyPasswordController. onCreate runs init before setIsNewPwd, because setIsNewPwd relabels
 * views that init looks up and hides the old-password field. The complete button validates the
 * input, encrypts both passwords with AESPlus, signs the request and sends it with type 1 for a
 * new password or 0 for a change. modifySuccess closes the page and, only for a newly set
 * password, asks for points. modifyError re-enables the button.
 */
package com.evrelin.client.other;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.GETJFData;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.other.controller.ModifyPasswordController;
import com.evrelin.client.uitl.AESPlus;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.manager.GETJFManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @功能: 修改用户密码
 */
public class ModifyPasswordActivity extends BaseActivity
{

	private EditText et_old_password;
	private EditText et_new_password;
	private Button btn_complete;
	private CheckBox cb_box;
	TextView tv_title;

	private ModifyPasswordController controller;

	private Map<String, String> map = new HashMap<String, String>();
	
	/**用户是否未设置密码*/
	boolean isNullPwd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modify_password);
		init();
		setIsNewPwd();
	}
	
	//未设置密码时切换为设置密码界面
	private void setIsNewPwd()
	{
		if (!AppData.getUserInfoVO().isSetPassword())//没设置密码
		{

			isNullPwd = true;
			tv_title.setText("设置登录密码");
			et_new_password.setHint("请设置登录密码");
			et_old_password.setVisibility(View.GONE);
			tip_tv.setText("密码可为6到20位的字母，数字，符号组合,"
					+ "设置完成后你可以通过手机号+密码进行登录");
		}
	}

	/**
	 * Looked up in init and written by setIsNewPwd, so setIsNewPwd must run after init.
	 */
	TextView tip_tv;
	/**
	 * @功能: 初始化视图
	 */
	private void init()
	{
		tip_tv = (TextView) findViewById(R.id.tip_tv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				String new_password = et_new_password.getText().toString();
				String old_password = et_old_password.getText().toString();
				// 修改密码
				if (StrUtil.isEmpty(old_password)
						&& AppData.getUserInfoVO().isSetPassword())
				{
					showToast("请输入旧密码");
				} 
				else if (StrUtil.isEmpty(new_password))
				{
					showToast("请输入新密码");
				}else if(new_password.length()<6||new_password.length()>20)
				{
					showToast("请输入6-20位的密码");
				}
				else
				{
					int type = 0;
					//设置登录密码类型1   修改密码类型0
	                if (!AppData.getUserInfoVO().isSetPassword())
	                {
	                    type=1;
	                }
	                else {
	                    type=0;
	                }
					// Disabled until modifyError or success, so repeated taps send no duplicate
					// request.
					btn_complete.setEnabled(false);
					String _t_ = (System.currentTimeMillis() / 1000) + "";
					String _s_ = "/users.php:" + _t_ + ":kumi"
							+ AppData.uid;
					map.put("_t_", _t_);
					map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));

					map.put("act", "10");
					map.put("type", type+"");
					map.put("uid", AppData.uid);
					// Both values are sent encrypted; when no password is set, the old value is
					// just the hidden field's text.
					map.put("password", AESPlus.encrypt(old_password));
					map.put("new_password", AESPlus.encrypt(new_password));
					if (controller == null)
					{
						controller = new ModifyPasswordController(ModifyPasswordActivity.this);
					}
					controller.modifyPassword(map);
				}
			}
		});

		cb_box = (CheckBox) findViewById(R.id.cb_eye);
		cb_box.setChecked(false);
		cb_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					et_new_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else
				{
					et_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Puts the cursor back at the end after the input type changes; the toggle affects
				// only the new-password field.
				et_new_password.setSelection(et_new_password.getText().toString().length());
			}
		});

	}

	/**
	 * @功能： 修改密码请求成功直接关闭界面
	 */
	public void modifySuccess()
	{
		finishAnim(ModifyPasswordActivity.this);
		// Points are requested only for a first-time password, not for a change.
		if(isNullPwd)
		{
			//设置密码
			onBindSucess();
		}
	}

	public void modifyError()
	{
		btn_complete.setEnabled(true);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finishAnim(this);
	}
	/**
	 * 设置登录密码后，请求设置密码积分
	 */
	private void onBindSucess()
	{
		Map<String, String> map = new HashMap<String, String>();
		//初始化数据
		String uid = UtilSPutil.getInstance(this).getString("uid");
		String _t_ = (int) (System.currentTimeMillis() / 1000) + "";
		String _s_ = "/points.php:" + _t_ + ":kumi" + uid;

		map.clear();
		map.put("act", "9");
		map.put("uid", uid);
		map.put("_t_", _t_);
		map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));

		// Only a non-empty success message is shown; the failure callbacks do nothing.
		ActionController.postDate(this, GETJFManager.class, map, new IResultListener()
		{

			@Override
			public void onUrlError()
			{

			}

			@Override
			public void onSuccess(Object obj)
			{
				if (obj instanceof GETJFData)
				{
					GETJFData data = (GETJFData) obj;

					if (!TextUtils.isEmpty(data.success))
					{
						showToast(data.success);
					}
				}

			}

			@Override
			public void onStart()
			{
				
			}

			@Override
			public void onServerError(String errorMsg)
			{
				
			}

			@Override
			public void onNetError()
			{
				
			}

			@Override
			public void onFailure(String failureMsg)
			{
				
			}

			@Override
			public void onConnectionError()
			{
				
			}
		});
	}

}
