/*
 * Drives the login screen: an account/password form plus QQ, Weibo and WeChat sign-in, each ending
 * in a signed request handed to LoginController. Every request carries "_t_", the Unix time in
 * seconds, and "_s_", the MD5 of path, timestamp and key joined by colons. The password path
 * builds a fresh map. The QQ and Weibo paths fill the shared map field, and the WeChat path clears
 * it first. WeChat differs: the auth code arrives through the static onWxLogin, onResume picks it
 * up, and a background thread trades it for a token and profile before posting the login back.
 * successDeal and errorDeal re-enable the buttons and close the loading dialog, and on success the
 * user id is stored and a points request follows.
 */
package com.evrelin.client.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kumi.R;
import com.evrelin.base.vo.GETJFData;
import com.evrelin.base.vo.LoginVO;
import com.evrelin.client.common.BaseApplication;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.other.controller.LoginController;
import com.evrelin.client.uitl.AESPlus;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.SystemTool;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.manager.GETJFManager;
import com.sina.LoginButton;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Appended after every line that convertStreamToString reads, so its result always ends with
	 * this separator unless the stream was empty.
	 */
	public static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	/** QQ scope */
	private static final String SCOPE = "get_simple_userinfo";

	private LoginButton sina_layout;
	private LinearLayout qq_layout;
	private EditText username_edt;
	private EditText password_edt;
	private Button login_btn;
	private TextView registered_txt;
	private QQAuth mAuth;
	private Tencent mTencent;
	private ImageView back_img;
	private View clear_tv;
	private int action;
	/**
	 * Request parameters for the QQ and Weibo logins. Those callbacks put keys into it without
	 * clearing it, so keys from an earlier attempt stay unless overwritten; the WeChat path calls
	 * clear() first.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private LoginController controller;
	/**
	 * Filled from the QQ login response and read later by the nested user-info callback, which has
	 * no other access to it.
	 */
	private String openid = "";

	Context context;
	View activity_login_wx;
	private TextView tv_forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires the launching Intent to carry extras; getExtras() returns null otherwise and
		// this line throws. A value of 0 makes successDeal open HomeActivity before finishing.
		action = bundle.getInt("action");
		init();
		controller = new LoginController(this);
		// 时间戳
		final String timestamp = ((int) (System.currentTimeMillis() / 1000))
				+ "";
		// 密钥
		String key = "YOUR_SIGN_KEY";
		// Example: at timestamp 1700000000 this is "/users.php:1700000000:" followed by the key,
		// and its MD5 becomes "_s_". These initial entries are replaced when a third-party
		// callback writes fresh ones.
		final String temp = "/users.php" + ":" + timestamp + ":" + key;

		map.put("_t_", timestamp);
		map.put("_s_", UtilMD5Encryption.getMd5Value(temp));

	}

	private void init() {
		back_img = (ImageView) findViewById(R.id.activity_login_back);
		registered_txt = (TextView) findViewById(R.id.activity_login_registered);
		username_edt = (EditText) findViewById(R.id.activity_login_username);
		password_edt = (EditText) findViewById(R.id.activity_login_password);
		login_btn = (Button) findViewById(R.id.activity_login_btn);
		sina_layout = (LoginButton) findViewById(R.id.activity_login_sina);
		qq_layout = (LinearLayout) findViewById(R.id.activity_login_qq);
		activity_login_wx = findViewById(R.id.activity_login_wx);
		clear_tv = findViewById(R.id.clear_tv);
		clear_tv.setOnClickListener(this);

		login_btn.setOnClickListener(this);
		back_img.setOnClickListener(this);
		registered_txt.setOnClickListener(this);
		sina_layout.setOnClickListener(this);
		qq_layout.setOnClickListener(this);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
		activity_login_wx.setOnClickListener(this);
		username_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Shows the clear button only while the account field has text, so it hides again when
			// the user deletes everything by hand.
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					clear_tv.setVisibility(View.GONE);
				} else {
					clear_tv.setVisibility(View.VISIBLE);
				}
			}
		});
		// Prefills the account saved by the last getData call, puts the cursor at its end, and
		// shows the clear button, because setText here runs before the user can type.
		if (!StrUtil.isEmpty(AppData.account)) {
			username_edt.setText(AppData.account);
			username_edt.setSelection(AppData.account.length());
			clear_tv.setVisibility(View.VISIBLE);
		} else
			clear_tv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_back:
			finishAnim(this);
			break;
		case R.id.activity_login_registered:
			intent(RegisterActivity.class);
			break;
		case R.id.clear_tv:// 清空账号
			username_edt.setText("");
			break;
		case R.id.activity_login_btn:// 登陆
			login();
			break;
		case R.id.tv_forget:// 忘记密码
			intent(ForgetActivity.class);
			break;
		// The button is disabled first so repeated taps do nothing while authorisation is pending.
		// The auth info must be set by loginSina before Click starts the flow.
		case R.id.activity_login_sina:
			sina_layout.setEnabled(false);
			loginSina();
			sina_layout.Click(v);
			break;
		case R.id.activity_login_qq:
			loginQQ();
			// Re-enabled by the QQ error and cancel callbacks or by successDeal and errorDeal.
			qq_layout.setEnabled(false);
			break;
		case R.id.activity_login_wx:
			loginWx();
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		String username = username_edt.getText().toString();
		String password = password_edt.getText().toString();
		// In debug builds an empty account field is replaced with a fixed test account, so the
		// checks below then pass.
		if(BaseApplication.isDebug&&com.evrelin.client.uitl.TextUtils.isNull(username)){
			username = "user@example.com";
			password = "111111";
		}
		// Empty account is checked before password, so only one prompt shows and focus goes to the
		// first missing field.
		if (com.evrelin.client.uitl.TextUtils.isNull(username)) {
			showToast("请输入邮箱或手机号！");
			SystemTool.showSoftInput(this, username_edt);
		} else if (com.evrelin.client.uitl.TextUtils.isNull(password)) {
			showToast("请填写密码！");
			SystemTool.showSoftInput(this, password_edt);
		} else {
			// 获取网络数据
			getData(username, password, 1);
		}
	}

	/**
	 * 网络请求
	 * 
	 * @param accountname
	 * @param password
	 * @param type
	 */
	private void getData(String accountname, String password, int type) {
		// Stored before the request completes, so the next visit to this screen prefills it even
		// if this login fails.
		AppData.account = accountname;
		// Stays disabled until successDeal or errorDeal enables it again.
		login_btn.setEnabled(false);
		// 保存参数
		Map<String, String> loginMap = new HashMap<String, String>();
		// 时间戳
		String timestamp = ((int) (System.currentTimeMillis() / 1000)) + "";
		// 密钥
		String key = "YOUR_SIGN_KEY";
		String temp = "/users.php" + ":" + timestamp + ":" + key;

		loginMap.put("_t_", timestamp);
		loginMap.put("_s_", UtilMD5Encryption.getMd5Value(temp));
		loginMap.put("username", accountname);
		// Only the password is encrypted. type "1" marks an account login, while the third-party
		// paths send "0".
		loginMap.put("password", AESPlus.encrypt(password));// 需要加密

		loginMap.put("type", type + "");
		loginMap.put("act", "14");

		controller.getData(loginMap);
		showLoadDialog();

	}

	/**
	 * 微博登陆
	 */
	private void loginSina() {
		WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this,
				"YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
		// The listener is replaced on every tap, because loginSina runs before each Click.
		sina_layout.setWeiboAuthInfo(authInfo, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException e) {

				Toast.makeText(LoginActivity.this, e.getMessage(), 1000)
						.show();
				sina_layout.setEnabled(true);
			}

			@Override
			public void onComplete(Bundle values) {
				// 时间戳
				final String timestamp = ((int) (System.currentTimeMillis() / 1000))
						+ "";
				// 密钥
				String key = "YOUR_SIGN_KEY";
				final String temp = "/users.php" + ":" + timestamp + ":" + key;
				map.put("_t_", timestamp);
				map.put("_s_", UtilMD5Encryption.getMd5Value(temp));
				// Keys from the Weibo bundle fill openid, name and avatar url. typeid then tells
				// the server which platform the openid belongs to.
				map.put("openid", values.getString("uid"));
				System.out.println("openid----" + values.getString("uid"));
				map.put("name", values.getString("userName"));
				map.put("url",
						values.getString("com.sina.weibo.intent.extra.USER_ICON"));
				// 第三方平台：0 QQ，1 微博，2 微信
				map.put("typeid", "1");
				map.put("type", "0");
				map.put("act", "14");
				showLoadDialog();
				controller.getData(map);
			}

			@Override
			public void onCancel() {
				Toast.makeText(LoginActivity.this, "取消授权", 1000).show();
				// Cancel and error restore the button. Success leaves it disabled until
				// successDeal or errorDeal.
				sina_layout.setEnabled(true);
			}
		});
	}

	/**
	 * 微信登陆
	 */
	private void loginWx() {

		IWXAPI api = null;
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
			api.registerApp("YOUR_WX_APP_ID");
		}
		if (api.isWXAppInstalled()) {
			// Arms onResume to look for an auth code once the user comes back from WeChat. It is
			// only set when the app is installed and a request is sent.
			hasgoPayWx = true;
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
		} else {
			showToast("您尚未安装微信");
		}
	}

	boolean hasgoPayWx = false;

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("test1", "onResume = 1");
		// Both the flag and a non-empty code are required. If the user returns without a code, the
		// flag stays set and a later resume still picks up a code that arrives.
		if (hasgoPayWx) {
			if (!TextUtils.isEmpty(code)) {
				// Cleared before the exchange starts, so another resume does not start a second
				// token request.
				hasgoPayWx = false;
				Log.d("test1", "onResume = ");
				getWxToken();
			}
		}
	}

	/**
	 * QQ登陆
	 */
	private void loginQQ() {
		mAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					getApplicationContext());
		}
		// Any existing session is logged out so login always shows the authorisation again, rather
		// than reusing a session whose server login did not finish.
		if (mTencent.isSessionValid()) {// 上次授权后未登录成功, 重新授权
			mTencent.logout(this);
		}
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, SCOPE, new IUiListener() {
				@Override
				public void onError(UiError error) {
					showToast(error.errorMessage);
					qq_layout.setEnabled(true);
				}

				@Override
				public void onComplete(Object response) {
					JSONObject jsonObject = (JSONObject) response;
					try {
						openid = jsonObject.getString("openid");
						// The token and openid are copied into mAuth because getQQToken, which the
						// user-info request below needs, comes from it. If these keys are missing,
						// the exception is only printed and the user-info call still runs.
						mAuth.setAccessToken(jsonObject.getString("access_token"), jsonObject.getString("expires_in"));
						mAuth.setOpenId(getApplicationContext(), openid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					UserInfo info = new UserInfo(getApplicationContext(), mAuth.getQQToken());
					info.getUserInfo(new IUiListener() {
						@Override
						public void onCancel() {
							qq_layout.setEnabled(true);
						}

						@Override
						public void onComplete(Object response) {
							JSONObject jsonObject = (JSONObject) response;
							try {
								// getString throws when any of the three fields is missing; the
								// catch then re-enables the QQ button and no login is sent.
								String imgurl = jsonObject.getString("figureurl_qq_2");
								String name = jsonObject.getString("nickname");
								String sex = jsonObject.getString("gender");
								// 时间戳
								final String timestamp = ((int) (System.currentTimeMillis() / 1000))
										+ "";
								// 密钥
								String key = "YOUR_SIGN_KEY";
								final String temp = "/users.php" + ":"
										+ timestamp + ":" + key;
								map.put("_t_", timestamp);
								map.put("_s_", UtilMD5Encryption.getMd5Value(temp));
								map.put("openid", openid);
								map.put("url", imgurl);
								map.put("name", name);
								map.put("sex", sex);
								// 第三方平台：0 QQ，1 微博，2 微信
								map.put("typeid", "0");
								map.put("type", "0");
								map.put("act", "14");
								controller.getData(map);
								showLoadDialog();
							} catch (JSONException e) {
								e.printStackTrace();
								qq_layout.setEnabled(true);
							}
						}

						@Override
						public void onError(UiError error) {
							qq_layout.setEnabled(true);
						}
					});
				}

				@Override
				public void onCancel() {
					qq_layout.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Reads the stream line by line into a string. If reading fails, it returns whatever was read
	 * so far, and the stream is closed in every case.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append(LINE_SEPARATOR);
			}
		} catch (IOException e) {
			// 读取出错时返回已读到的内容
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	/**
	 * Created during construction on the UI thread, so runnables posted from the WeChat thread run
	 * on the main thread, where the views and controller can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		};
	};

	// 微信登陆回调
	public static void onWxLogin(String authCode) {
		Log.d("test1", "onWxLogin = ");
		code = authCode;
	}

	public static String code;

	/**
	 * Runs on a new thread: it trades the code for access_token and openid, fetches the profile
	 * with them, then posts the login to the UI thread. The base URL comes from the "kumi.weixin"
	 * system property, with the public WeChat API as the default.
	 */
	private void getWxToken() {
		Log.d("test1", "getWxToken = ");
		showLoadDialog();
		new Thread() {

			public void run() {

				InputStream is = null;
				InputStream in = null;
				try {
					String urls = System.getProperty("kumi.weixin", "https://api.weixin.qq.com/") + "sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET"
							+ "&code=" + code + "&grant_type=authorization_code";

					Log.d("test1", "request access_token");
					URL url = new URL(urls);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setReadTimeout(5000);
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.connect();
					// Cleared once the request is under way, so the same code is not sent twice
					// even if this attempt fails.
					code = null;
					int response = conn.getResponseCode();
					if (response == HttpURLConnection.HTTP_OK) {
						is = conn.getInputStream();
						String dataString = convertStreamToString(is);
						// 以字符串形式保存网络数据
						JSONObject json = new JSONObject(dataString);

						final String access_token = json
								.optString("access_token");
						final String refresh_token = json
								.optString("refresh_token");
						final String openid = json.optString("openid");
						final String unionid = json.optString("unionid");

						url = new URL(
								System.getProperty("kumi.weixin", "https://api.weixin.qq.com/") + "sns/userinfo?access_token="
										+ access_token + "&openid=" + openid);

						conn = (HttpURLConnection) url.openConnection();
						conn.setReadTimeout(5000);
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						conn.connect();
						response = conn.getResponseCode();
						// 授权码无效时微信只回errcode, 没有openid
						if (response == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(openid)) {
							in = conn.getInputStream();
							dataString = convertStreamToString(in);
							json = new JSONObject(dataString);
							final String name = json.optString("nickname");
							final String headimgurl = json
									.optString("headimgurl");
							final int sex = json.optInt("sex");
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Cleared so profile fields left in the map by an earlier QQ
									// or Weibo attempt are not sent with the WeChat login.
									map.clear();
									// 时间戳
									final String timestamp = ((int) (System
											.currentTimeMillis() / 1000)) + "";
									// 密钥
									String key = "YOUR_SIGN_KEY";
									final String temp = "/users.php" + ":"
											+ timestamp + ":" + key;
									map.put("_t_", timestamp);
									map.put("_s_",
											UtilMD5Encryption.getMd5Value(temp));
									map.put("openid", openid);
									map.put("url", headimgurl);
									map.put("name", name);
									// The profile's sex field is 1 for male; anything else,
									// including a missing value read as 0, is sent as female.
									map.put("sex", sex == 1 ? "男" : "女");
									// 第三方平台：0 QQ，1 微博，2 微信
									map.put("typeid", "2");
									map.put("type", "0");
									map.put("act", "14");
									controller.getData(map);
								}
							});
							// This return skips the failure toast below. Every other route through
							// the try, including any caught exception or a non-200 response, falls
							// through to it.
							return;
						} else {
							Log.d("test1", "response = " + response);
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
				// 任何失败都提示登陆失败
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "微信登陆失败", 1000).show();
						removeLoadDialog();
					}
				});
			}
		}.start();

	}

	public Handler hanlder = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			}

		}
	};

	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to both SDKs so the Weibo and QQ authorisation callbacks can fire.
		// mTencent is null until the QQ button has been tapped once.
		sina_layout.onActivityResult(requestCode, resultCode, data);
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends any QQ session left by a login that did not complete, so the next visit starts
		// fresh.
		if (mTencent != null)
			mTencent.logout(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finishAnim(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void successDeal(LoginVO vo) {
		login_btn.setEnabled(true);
		sina_layout.setEnabled(true);
		qq_layout.setEnabled(true);
		removeLoadDialog();
		AppData.vo = vo;
		// The uid must be saved to preferences before onLoginSucess, which reads it back from
		// there to build its request.
		UtilSPutil.getInstance(this).setString("uid", vo.getUid());
		AppData.uid = vo.getUid();
		// With action 0 the home screen opens; otherwise the activity just finishes and returns to
		// the screen that started it.
		if (action == 0) {
			intent(HomeActivity.class);
		}
		CollectActivity.uploadCollect(currActivity);
		onLoginSucess();
		finish();
	}

	/**
	 * Brings every login button back and closes the dialog, so the user can try again by any
	 * method.
	 */
	public void errorDeal() {
		login_btn.setEnabled(true);
		sina_layout.setEnabled(true);
		qq_layout.setEnabled(true);
		removeLoadDialog();
	}

	/**
	 * 登陆成功发放积分
	 */
	private void onLoginSucess() {

		HashMap<String, String> map = new HashMap<String, String>();

		String uid = UtilSPutil.getInstance(this).getString("uid");
		// 时间戳
		String timestamp = ((int) (System.currentTimeMillis() / 1000)) + "";
		// 密钥
		String key = "YOUR_SIGN_KEY";
		// Unlike the users.php signature, the uid comes right after the key with no colon.
		// Example: uid 42 at timestamp 1700000000 gives "/points.php:1700000000:" + key + "42".
		String temp = "/points.php" + ":" + timestamp + ":" + key + uid;

		map.clear();
		map.put("act", "6");
		map.put("uid", uid);
		map.put("_t_", timestamp);
		map.put("_s_", UtilMD5Encryption.getMd5Value(temp));
		ActionController.postDate(LoginActivity.this, GETJFManager.class,
				map, new IResultListener() {
					@Override
					public void onSuccess(Object result) {
						// Only a non-empty success message is shown. Failure callbacks are empty,
						// so the login itself never depends on this request.
						if (result instanceof GETJFData) {
							GETJFData data = (GETJFData) result;
							if (!com.evrelin.client.uitl.TextUtils
									.isNull(data.success))
								showToast(data.success);
						}
					}

					@Override
					public void onUrlError() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onServerError(String error) {
					}

					@Override
					public void onNetError() {
					}

					@Override
					public void onFailure(String error) {
					}

					@Override
					public void onConnectionError() {
					}
				});
	}
}
