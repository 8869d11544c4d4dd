/*
 * Shows the signed-in user's profile on an Android screen and lets the user edit it: name, sex,
 * birth date, baby sex, baby date, email, phone and password. init() fills the rows from
 * AppData.getUserInfoVO(). Tapping a row opens a SexDialog, a DatePickerDialog or another
 * activity. A sex or date choice goes through modify(), which stores the pending value in a field,
 * disables the row and hands a signed parameter map to SaveController with a type code. The public
 * modify* methods read that pending field, update the cached profile, write it to a file and then
 * request points through onBindSucess; errorDeal re-enables every row.
 */
package com.evrelin.client.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.GETJFData;
import com.evrelin.base.vo.LoginVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.other.controller.SaveController;
import com.evrelin.client.other.dialog.SexDialog;
import com.evrelin.client.uitl.DateTool;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilFileManage;
import com.evrelin.client.uitl.UtilGsonTransform;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.client.view.date.DatePickerDialog;
import com.evrelin.manager.GETJFManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>
 * <strong>个人信息</strong>
 * </p>
 * 
 * 1.姓名<br>
 * 2.性别<br>
 * 3.出生年<br>
 * 4.宝宝性别<br>
 * 5.预产期<br>
 * 6.绑定邮箱<br>
 * 
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener {
	// 相册
	private static final int PORTRAIT_PICKED_WITH_DATA = 1111;
	private static final int CORPPICTURE = 2222;

	// 拍照
	private static final int PORTRAIT_PICKED_WITH_CAMERA = 3333;

	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	private RelativeLayout rl_name, rl_sex, rl_date, rl_bb_sex, rl_bb_date,
			rl_email, rl_phone, rl_modify_password;
	private TextView tv_name, tv_sex, tv_date, tv_bb_sex, tv_bb_date, tv_email,
			tv_phone;
	private TextView pwd_tv;
	/**
	 * Each dialog is created lazily on its first tap and reused afterwards, so its callback is
	 * registered only once.
	 */
	private SexDialog sexDialog, bbSexDialog;
	private DatePickerDialog mDatePickerDialog, bDatePickerDialog;
	/**
	 * Last known dates: init fills them from the profile, and modify() overwrites them before the
	 * save. An empty value means no date is set, which lets the date listeners skip their
	 * comparison.
	 */
	private String date, bbdate;
	/**
	 * Pending sex labels ("男" or "女") set by modify() and read by modifySex/modifyBbSex, so modify
	 * must run before those methods.
	 */
	private String sex, bbsex;
	private SaveController controller;
	/**
	 * Set in onRestart so that onResume reloads the profile only when the screen comes back from
	 * being stopped, not on first launch.
	 */
	private boolean isUpdateInfo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		init();
		listener();
		// Both pickers open on today's date; their year ranges are set again on each tap in
		// onClick.
		Calendar calendar = Calendar.getInstance();
		MineOnDateSetListener mDateSetListener = new MineOnDateSetListener();
		BabyOnDateSetListener bDateSetListener = new BabyOnDateSetListener();
		mDatePickerDialog = DatePickerDialog.newInstance(mDateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), false,
				new DatePickerDialog.CloseCallback() {
					@Override
					public void callback() {
						// Re-enables the birth-date row, which onClick disables while the picker
						// is open.
						rl_date.setEnabled(true);
					}
				});
		bDatePickerDialog = DatePickerDialog.newInstance(bDateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), false,
				new DatePickerDialog.CloseCallback() {
					@Override
					public void callback() {
						rl_bb_date.setEnabled(true);
					}
				});
		controller = new SaveController(this);
	}

	/**
	 * Binds the views and copies the cached profile into them. Each field is shown only if
	 * present, so a null profile leaves the layout defaults.
	 */
	private void init() {
		pwd_tv = (TextView) findViewById(R.id.pwd_tv);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_date = (RelativeLayout) findViewById(R.id.rl_date);
		rl_bb_sex = (RelativeLayout) findViewById(R.id.rl_bb_sex);
		rl_bb_date = (RelativeLayout) findViewById(R.id.rl_bb_date);
		rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_modify_password = (RelativeLayout) findViewById(R.id.rl_modify_password);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_bb_sex = (TextView) findViewById(R.id.tv_bb_sex);
		tv_bb_date = (TextView) findViewById(R.id.tv_bb_date);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		LoginVO info = AppData.getUserInfoVO();
		if (info != null) {
			if (!StrUtil.isEmpty(info.getName())) {
				tv_name.setText(info.getName());
			}
			// "0000-00-00" marks an unset date and is neither shown nor kept in date, so the first
			// pick saves without a comparison.
			if (info.getDay() != null && !info.getDay().equals("0000-00-00")) {
				tv_date.setText(info.getDay());
				date = info.getDay();
			}
			// Sex code "0" leaves the row blank, "1" shows 男 and any other code shows 女.
			if (info.getSex() != null && !info.getSex().equals("0")) {
				if (info.getSex().equals("1")) {
					tv_sex.setText("男");
				} else {
					tv_sex.setText("女");
				}
			}
			if (info.getBbday() != null && !info.getBbday().equals("0000-00-00")) {
				tv_bb_date.setText(info.getBbday()+"");
				bbdate = info.getBbday();
			}
			if (info.getBbsex() != null && !info.getBbsex().equals("0")) {
				if (info.getBbsex().equals("1")) {
					tv_bb_sex.setText("男");
				} else {
					tv_bb_sex.setText("女");
				}
			}
			if (!StrUtil.isEmpty(info.getEmail())) {
				tv_email.setText(info.getEmail());
			}
			if (!StrUtil.isEmpty(info.getTel())) {
				tv_phone.setText(info.getTel());
			}
		}
	}

	private void listener() {
		rl_name.setOnClickListener(this);
		rl_date.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_bb_date.setOnClickListener(this);
		rl_bb_sex.setOnClickListener(this);
		rl_email.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_modify_password.setOnClickListener(this);
	}

	/**
	 * Posts an act=9 request through GETJFManager after a profile save. Its uid comes from
	 * UtilSPutil, not from AppData.uid.
	 */
	private void onBindSucess() {
		Map<String, String> params = new HashMap<String, String>();
		String uid = UtilSPutil.getInstance(this).getString("uid");
		long _t_ = System.currentTimeMillis() / 1000;
		// The _s_ parameter is the MD5 of path, timestamp in seconds, a constant and the uid
		// joined as shown. For example, _t_=1700000000 hashes "/points.php:1700000000:kumi" plus
		// the uid.
		String _s_ = "/points.php" + ":" + _t_ + ":" + "kumi" + uid;
		params.clear();
		params.put("act", "9");
		params.put("uid", uid);
		params.put("_t_", _t_ + "");
		params.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
		ActionController.postDate(this, GETJFManager.class, params,
				new IResultListener() {
					
					@Override
					public void onUrlError() {
						
					}
					
					@Override
					public void onSuccess(Object result) {
						// Only a GETJFData result with a non-empty success text gives feedback, as
						// a toast; the other callbacks ignore every outcome.
						if (result instanceof GETJFData) {
							GETJFData getJfdata = (GETJFData) result;
							if (!TextUtils.isEmpty(getJfdata.success)) {
								showToast(getJfdata.success);
							}
						}
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onServerError(String msg) {
						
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_name:// 姓名
			Bundle bundle = new Bundle();
			// Passes the current name to ModifyNameActivity with request code 1; the new name
			// comes back through onActivityResult.
			bundle.putString("name", AppData.getUserInfoVO().getName());
			intentResult(ModifyNameActivity.class, 1, bundle);
			break;
		case R.id.rl_sex:// 性别
			String sex_temp = tv_sex.getText().toString();
			if (sexDialog == null) {
				sexDialog = new SexDialog(InfoActivity.this);
				sexDialog
						.setCallBackListener(new SexDialog.DataCallBackListener() {
							@Override
							public void getData(String data, String curData) {
								// Saves only when the chosen label differs from the current one.
								// The row stays disabled until modifySex or errorDeal runs.
								if (!data.equals(curData)) {
									rl_sex.setEnabled(false);
									modify(data, null, null, null);
								}
							}
						});
			}
			// Marks the currently shown label in the reused dialog each time it opens.
			sexDialog.setMark_str(sex_temp);
			sexDialog.show();
			break;
		case R.id.rl_date:// 出生年份
			// Disabling the row blocks a second tap while the picker is showing; the close
			// callback or a date listener enables it again.
			rl_date.setEnabled(false);
			mDatePickerDialog.setYearRange(1965, 2028);
			mDatePickerDialog.setCloseOnSingleTapDay(false);
			mDatePickerDialog.show(getSupportFragmentManager(), "mdatepicker");
			break;
		case R.id.rl_bb_sex:// 宝宝性别
			String bbsex_temp = tv_bb_sex.getText().toString();
			if (bbSexDialog == null) {
				bbSexDialog = new SexDialog(InfoActivity.this);
				bbSexDialog.setCallBackListener(new SexDialog.DataCallBackListener() {
					@Override
					public void getData(String data, String curData) {
						if (!curData.equals(data)) {
							rl_bb_sex.setEnabled(false);
							modify(null, null, data, null);
						}
					}
				});
			}
			bbSexDialog.setMark_str(bbsex_temp);
			bbSexDialog.show();
			break;
		case R.id.rl_bb_date:// 预产期
			rl_bb_date.setEnabled(false);
			// The baby-date range starts at 1985 and ends next year. For example, in 2024 it runs
			// from 1985 to 2025.
			bDatePickerDialog.setYearRange(1985, Calendar.getInstance().get(Calendar.YEAR) + 1);
			bDatePickerDialog.setCloseOnSingleTapDay(false);
			bDatePickerDialog
					.show(getSupportFragmentManager(), "bdatepicker");
			break;
		case R.id.rl_email:// 邮箱
			intent(BindingEmailActivity.class);
			break;
		case R.id.rl_phone:// 绑定手机
			// An existing phone number opens the replace screen; otherwise the bind screen opens
			// with type "0".
			if (!StrUtil.isEmpty(AppData.getUserInfoVO().getTel())) {
				intent(ReplacePhoneActivity.class);
			} else {
				Bundle bundle1 = new Bundle();
				bundle1.putString("type", "0");
				intent(BindingPhoneActivity.class, bundle1);
			}
			break;
		case R.id.rl_modify_password:
			intent(ModifyPasswordActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Branches on resultCode, not requestCode, so any child that returns result 1 with a
		// "name" extra updates the name row.
		switch (resultCode) {
		case 1:
			if (data != null) {
				String name = data.getStringExtra("name");
				tv_name.setText(name);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and closes both streams before returning the
	 * bytes; an empty stream yields an empty array.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Returns null for null bytes and decodes with or without options depending on whether opts is
	 * null.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press of back ends the screen through finishAnim and consumes the event; a
		// repeated press falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishAnim(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Re-enables all four editable rows at once, whichever save failed.
	 */
	public void errorDeal() {
		rl_sex.setEnabled(true);
		rl_date.setEnabled(true);
		rl_bb_date.setEnabled(true);
		rl_bb_sex.setEnabled(true);
	}

	/**
	 * Sends one field per request: the first non-empty argument in the order sex, date, baby sex,
	 * baby date is saved and the rest are ignored.
	 */
	private void modify(String sex1, String date1, String bbsex1, String bbDate) {
		Map<String, String> map = new HashMap<String, String>();
		String _t_ = System.currentTimeMillis() / 1000 + "";
		// Signed like onBindSucess but over "/save.php", using AppData.uid.
		String _s_ = "/save.php" + ":" + _t_ + ":" + "kumi" + AppData.uid;
		map.put("_t_", _t_);
		map.put("uid", AppData.uid);
		map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
		if (!StrUtil.isEmpty(sex1)) {
			// "男" maps to "1" and any other label to "2", the reverse of the mapping in init.
			if (sex1.equals("男")) {
				map.put("sex", "1");
			} else {
				map.put("sex", "2");
			}
			sex = sex1;
			// The second argument tells SaveController which field was saved: 0 sex, 1 birth date,
			// 2 baby sex, 3 baby date.
			controller.saveData(map, 0);
		} else if (!StrUtil.isEmpty(date1)) {
			map.put("day", date1);
			date = date1;
			controller.saveData(map, 1);
		} else if (!StrUtil.isEmpty(bbsex1)) {
			if (bbsex1.equals("男")) {
				map.put("bbsex", "1");
			} else {
				map.put("bbsex", "2");
			}
			bbsex = bbsex1;
			controller.saveData(map, 2);
		} else if (!StrUtil.isEmpty(bbDate)) {
			map.put("bbday", bbDate);
			bbdate = bbDate;
			controller.saveData(map, 3);
		}
	}

	/**
	 * Shows the pending sex, re-enables its row, stores the matching code in the cached profile,
	 * persists it and then requests points.
	 */
	public void modifySex() {
		tv_sex.setText(sex);
		rl_sex.setEnabled(true);
		if (sex.equals("男")) {
			AppData.getUserInfoVO().setSex("1");
		} else {
			AppData.getUserInfoVO().setSex("2");
		}
		// Rewrites the whole profile as JSON under "users.php" plus the uid in AppData.filePath,
		// so later reads of the cached file see the change.
		String json = UtilGsonTransform.toJson(AppData.getUserInfoVO());
		UtilFileManage.writeSDData(AppData.filePath, "users.php" + AppData.uid,
				json);
		onBindSucess();
	}

	/**
	 * Same steps as modifySex for the birth date; the date string is stored exactly as modify
	 * received it.
	 */
	public void modifyDate() {
		tv_date.setText(date);
		rl_date.setEnabled(true);
		AppData.getUserInfoVO().setDay(date);
		String json = UtilGsonTransform.toJson(AppData.getUserInfoVO());
		UtilFileManage.writeSDData(AppData.filePath, "users.php" + AppData.uid,
				json);
		onBindSucess();
	}

	/**
	 * Same steps as modifySex, but for the baby sex code.
	 */
	public void modifyBbSex() {
		tv_bb_sex.setText(bbsex);
		rl_bb_sex.setEnabled(true);
		if (bbsex.equals("男")) {
			AppData.getUserInfoVO().setBbsex("1");
		} else {
			AppData.getUserInfoVO().setBbsex("2");
		}
		String json = UtilGsonTransform.toJson(AppData.getUserInfoVO());
		UtilFileManage.writeSDData(AppData.filePath, "users.php" + AppData.uid,
				json);
		onBindSucess();
	}

	/**
	 * Same steps as modifyDate, but for the baby date.
	 */
	public void modifyBbDate() {
		tv_bb_date.setText(bbdate);
		rl_bb_date.setEnabled(true);
		AppData.getUserInfoVO().setBbday(bbdate);
		String json = UtilGsonTransform.toJson(AppData.getUserInfoVO());
		UtilFileManage.writeSDData(AppData.filePath, "users.php" + AppData.uid,
				json);
		onBindSucess();
	}

	private class MineOnDateSetListener implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
				int dayOfMonth) {
			// Builds the date without zero padding: year 2015, monthOfYear 2 and day 5 give
			// "2015-3-5", because the picker's month counts from zero.
			String date_temp = year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth;
			// With no stored date the choice is saved at once, without the DateTool.isDate check
			// applied below.
			if (StrUtil.isEmpty(date)) {
				modify(null, date_temp, null, null);
			} else {
				if (!date.equals(date_temp)) {
					if (!DateTool.isDate(year, monthOfYear + 1, dayOfMonth)) {
						showToast("选择日期有误");
						rl_date.setEnabled(true);
					} else {
						modify(null, date_temp, null, null);
					}
				} else {
					// Picking the stored date again saves nothing and only re-enables the row.
					rl_date.setEnabled(true);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the phone row on every resume, since the phone screens may have changed it.
		if (!StrUtil.isEmpty(AppData.getUserInfoVO().getTel())) {
			tv_phone.setText(AppData.getUserInfoVO().getTel());
		}

		/*
		 * 如果用户没有设置密码，有手机号码则提示设置密码 没有手机号码则隐藏修改密码按钮
		 * 
		 * */
		if (!AppData.getUserInfoVO().isSetPassword()) {
			// Without a password, the row is hidden when there is no phone and otherwise offers to
			// set one; with a password it offers to change it.
			if (TextUtils.isEmpty(AppData.getUserInfoVO().getTel())) {
				rl_modify_password.setVisibility(View.GONE);
			} else {
				pwd_tv.setText("设置密码");
				rl_modify_password.setVisibility(View.VISIBLE);
			}
		} else {
			pwd_tv.setText("修改密码");
			rl_modify_password.setVisibility(View.VISIBLE);
		}

		// The flag is cleared before the act=14 request, so the profile is reloaded only once per
		// restart.
		if (isUpdateInfo) {
			isUpdateInfo = false;
			Map<String, String> map = new HashMap<String, String>();
			String _t_ = System.currentTimeMillis() / 1000 + "";
			String _s_ = "/users.php" + ":" + _t_ + ":" + "kumi" + AppData.uid;
			map.put("_t_", _t_);
			map.put("act", "14");
			map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
			map.put("uid", AppData.uid);
			controller.getInfoData(map);
		}
	}

	private class BabyOnDateSetListener implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
				int dayOfMonth) {
			String date_temp = year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth;
			// Mirrors MineOnDateSetListener for the baby date, using bbdate and save type 3.
			if (StrUtil.isEmpty(bbdate)) {
				modify(null, null, null, date_temp);
			} else {
				if (!bbdate.equals(date_temp)) {
					if (!DateTool.isDate(year, monthOfYear + 1, dayOfMonth)) {
						showToast("选择日期有误");
						rl_bb_date.setEnabled(true);
					} else {
						modify(null, null, null, date_temp);
					}
				} else {
					rl_bb_date.setEnabled(true);
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs before onResume, so the reload happens when the user returns from a child screen
		// such as BindingEmailActivity.
		isUpdateInfo = true;
	}

	/**
	 * Updates only the email row from the cached profile, and only when the email is non-empty.
	 */
	public void setInfoSuccess() {
		LoginVO info = AppData.getUserInfoVO();
		if(!StrUtil.isEmpty(info.getEmail())){
			tv_email.setText(info.getEmail());
		}
	}
	
}
