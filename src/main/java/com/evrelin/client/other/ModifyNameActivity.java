/*
 * Lets the user edit their nickname and send it to the server through ModifyNameController. The
 * current name arrives as the "name" extra and prefills the field. The save text or any editor
 * action runs modifyName, which validates the input, disables saving and posts a signed request.
 * On modifySuccess the new name goes into the cached user info and on disk, is returned with
 * result code 1, and is followed by a points request. modifyError re-enables saving.
 */
package com.evrelin.client.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.GETJFData;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.other.controller.ModifyNameController;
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
 * @功能: 修改用户昵称
 */
public class ModifyNameActivity extends BaseActivity
{

	private TextView tv_save;
	private EditText et_name;
	private ModifyNameController controller;

	/**
	 * Request parameters are kept across attempts; each call overwrites the same keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_name_modify);

		name = this.getIntent().getExtras().getString("name");
		init();
	}

	private void init()
	{
		tv_save = (TextView) findViewById(R.id.tv_save);
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				modifyName();//修改名字
				// Returning false leaves the default editor-action handling in place after
				// modifyName runs.
				return false;
			}
		});
		if (!StrUtil.isEmpty(name))
		{
			et_name.setText(name);
			int length = et_name.getText().toString().length();
			// Puts the cursor after the prefilled name so typing appends to it.
			et_name.setSelection(length);
		}
		// 保存用户昵称
		tv_save.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				modifyName();
			}
		});
	}

	/*修改名字*/
	private void modifyName()
	{
		name = et_name.getText().toString();
		if (StrUtil.isEmpty(name))
		{
			showToast("请输入昵称");
		}else if(StrUtil.strLength(name)>18)
		{
			showToast("输入的昵称过长");
		}
		else
		{
			// Saving stays disabled until modifyError turns it back on or success closes the page,
			// so a pending request can't be sent twice.
			tv_save.setEnabled(false);
			if (controller == null)
			{
				controller = new ModifyNameController(this);
			}
			// _t_ is whole seconds, for example 1234567 ms becomes "1234". _s_ is the MD5 of the
			// path, that time and the uid, joined with colons and "kumi".
			String _t_ = (System.currentTimeMillis() / 1000) + "";
			String _s_ = "/users.php:" + _t_ + ":kumi"
					+ AppData.uid;

			map.put("_t_", _t_);
			map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));

			map.put("act", "12");
			map.put("uid", AppData.uid);
			map.put("name", name);
			controller.modifyName(map);
		}
	}

	/**
	 * @功能: 修改成功后保存用户信息到SD卡，并返回上一界面
	 */
	public void modifySuccess()
	{
		Intent i = new Intent();
		i.putExtra("name", name);
		AppData.getUserInfoVO().setName(name);
		// The updated user info is written as JSON to a file named "users.php" plus the uid under
		// AppData.filePath.
		UtilFileManage.writeSDData(AppData.filePath, "users.php" + AppData.uid, UtilGsonTransform.toJson(AppData.getUserInfoVO()));
		
		setResult(1, i);
		onBindSucess();
		finishAnim(this);
	}

	public void modifyError()
	{
		tv_save.setEnabled(true);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finishAnim(this);
	}
	/**
	 * 修改昵称成功后，请求操作积分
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

		// A toast appears only for a success whose message TextUtils.isNull does not reject; every
		// failure callback is empty, so a failed points request shows nothing.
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

					if (!TextUtils.isNull(data.success))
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
