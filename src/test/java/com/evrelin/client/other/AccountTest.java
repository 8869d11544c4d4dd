/*
 * Robolectric tests that drive the login, registration and password-recovery screens end to end
 * against the ApiStub server, checking toasts, stored user state and which screen opens next. The
 * helpers type, click and toast fill fields, press views and wait through Ui. register and login
 * chain them into full flows that other tests reuse. Tests share static state: the AppData fields,
 * LoginActivity.code and the users set on the QQ, Weibo and WeChat SDK classes. tearDown resets
 * all of them after each test, so login state and the WeChat installed flag never carry into the
 * next test. seq hands every test a phone number of its own.
 */
package com.evrelin.client.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrelin.ApiStub;
import com.evrelin.Ui;
import com.evrelin.base.vo.CollectAcVO;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.db.ahibernate.AcTableDaoImpl;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.uitl.UtilSPutil;
import com.example.kumi.R;
import com.example.kumi.wxapi.WXPayEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J18-J21: 登录(密码、QQ、微博、微信)、注册、找回密码 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Starting point for generated phone numbers. Taking nanoTime modulo 10^8 makes each JVM run
	 * begin at a different 8-digit value.
	 */
	private static long seq = System.nanoTime() % 100000000L;

	@Before
	public void setUp() {
		ApiStub.server();
	}

	@After
	public void tearDown() {
		// Resets uid to the empty string, not null, because j18_loginChecksAndRefusal checks that
		// a refused login leaves uid equal to "".
		AppData.uid = "";
		AppData.vo = null;
		AppData.account = null;
		LoginActivity.code = null;
		// Clears the users set on the three SDK classes. It also sets WeChat back to not
		// installed, because j19 expects the not-installed toast on its first WeChat tap.
		Tencent.setUser(null, null);
		SsoHandler.setUser(null, null);
		WXAPIFactory.setUser(null);
		WXAPIFactory.setInstalled(false);
	}

	/**
	 * synchronized because seq++ is a read-modify-write on a shared static. The modulo keeps the
	 * suffix to 8 digits, so every result has 11 digits. For example, seq 42 gives "13900000042",
	 * and seq 100000000 wraps to "13900000000".
	 */
	static synchronized String newTel() {
		return String.format("139%08d", seq++ % 100000000L);
	}

	/**
	 * Casts to TextView, so it works for EditText fields too; an id whose view is not a TextView
	 * throws ClassCastException.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	static void click(View v) {
		v.performClick();
		// Ui.waitFor is called with a condition that is already true, so this wait adds no
		// condition of its own. The tests then read getTextOfLatestToast right after click for
		// checks that never reach the server.
		Ui.waitFor(() -> true);
	}

	static void toast(String text) {
		// Waits until a toast with exactly this text has been shown. It is used for replies that
		// arrive asynchronously from the server; getTextOfLatestToast would only see whatever was
		// last at that instant.
		Ui.waitFor(() -> ShadowToast.showedToast(text));
	}

	/** 通过注册页注册一个新用户, 返回手机号; 注册后即为登录状态 */
	static String register(String password) {
		String tel = newTel();
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity a = c.get();
		type(a, R.id.activity_register_username, tel);
		click(a, R.id.tv_send);
		// The code exists only after the send request reaches the stub, so typing it any earlier
		// would read null.
		Ui.waitFor(() -> ApiStub.server().lastCode(tel) != null);
		type(a, R.id.et_code, ApiStub.server().lastCode(tel));
		type(a, R.id.activity_register_password, password);
		click(a, R.id.activity_register_btn);
		Ui.waitFor(a::isFinishing);
		Ui.settle();
		// Tears the register screen down fully, so it does not stay resumed while the caller
		// builds the next activity.
		c.pause().stop().destroy();
		return tel;
	}

	/** 通过登录页用账号密码登录(action 1, 登录后只关闭) */
	static LoginActivity login(String account, String password) {
		// With action 1 the helper only waits for the screen to finish. j18 instead uses action 0
		// and expects HomeActivity to be started.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("action", 1)).setup().get();
		type(a, R.id.activity_login_username, account);
		type(a, R.id.activity_login_password, password);
		click(a, R.id.activity_login_btn);
		Ui.waitFor(a::isFinishing);
		Ui.settle();
		return a;
	}

	/**
	 * Clears both the in-memory uid and the stored "uid" preference. Unlike tearDown, it leaves
	 * AppData.account and LoginActivity.code untouched.
	 */
	static void logout() {
		AppData.uid = "";
		AppData.vo = null;
		UtilSPutil.getInstance(RuntimeEnvironment.getApplication()).setString("uid", "");
	}

	@Test
	public void j18_loginWithPasswordUploadsOfflineFavourites() {
		String tel = register("secret1");
		logout();
		AcTableDaoImpl dao = new AcTableDaoImpl(RuntimeEnvironment.getApplication());
		CollectAcVO fav = new CollectAcVO();
		fav.setId("101");
		fav.setType("1");
		fav.setTitle("离线收藏");
		dao.insert(fav);

		// Action 0 is used here, so a successful login is expected to start HomeActivity (checked
		// below).
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("action", 0)).setup().get();
		type(a, R.id.activity_login_username, tel);
		type(a, R.id.activity_login_password, "secret1");
		click(a, R.id.activity_login_btn);
		Ui.waitFor(a::isFinishing);
		// Asks ApiStub to confirm a users.php request was made at this point in the flow.
		ApiStub.assertSentNow("users.php");

		assertEquals(tel, AppData.vo.getTel());
		assertEquals(AppData.vo.getUid(), AppData.uid);
		// The uid must match in three places: the user object, AppData.uid and the "uid"
		// preference.
		assertEquals(AppData.uid, UtilSPutil.getInstance(a).getString("uid"));
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		toast("登录成功，松果+5");
		Ui.waitFor(() -> dao.find().isEmpty());
	}

	@Test
	public void j18_loginChecksAndRefusal() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("action", 0)).setup().get();
		click(a, R.id.activity_login_btn);
		// These checks run before any request, so the latest toast can be read straight away. The
		// wrong-password refusal below comes from the server, so it is waited for with toast.
		assertEquals("请输入邮箱或手机号！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.activity_login_username, "13800000000");
		click(a, R.id.activity_login_btn);
		assertEquals("请填写密码！", ShadowToast.getTextOfLatestToast());

		type(a, R.id.activity_login_password, "wrong-pass");
		click(a, R.id.activity_login_btn);
		toast("用户名或密码错误");
		// After a refusal the button must be usable again, the screen must stay open and no uid
		// may be set.
		assertTrue(a.findViewById(R.id.activity_login_btn).isEnabled());
		assertFalse(a.isFinishing());
		assertEquals("", AppData.uid);
	}

	@Test
	public void j19_loginWithQqWeiboAndWeChat() {
		String id = newTel();
		// 不给QQ资料而取消后, 再点QQ重新授权
		Tencent.setUser("qq" + id, null);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("action", 1)).setup().get();
		click(a, R.id.activity_login_qq);
		// The first QQ attempt has no profile name. The retry waits until the QQ button is enabled
		// again.
		Ui.waitFor(a.findViewById(R.id.activity_login_qq)::isEnabled);
		Tencent.setUser("qq" + id, "QQ妈妈");
		click(a, R.id.activity_login_qq);
		Ui.waitFor(a::isFinishing);
		Ui.settle();
		assertEquals("QQ妈妈", AppData.vo.getName());
		String qqUid = AppData.uid;

		SsoHandler.setUser("wb" + id, "微博爸爸");
		a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("action", 1)).setup().get();
		click(a, R.id.activity_login_sina);
		Ui.waitFor(a::isFinishing);
		Ui.settle();
		assertEquals("微博爸爸", AppData.vo.getName());
		// Weibo must create a user separate from the QQ one.
		assertFalse(qqUid.equals(AppData.uid));

		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("action", 1)).setup();
		a = c.get();
		click(a, R.id.activity_login_wx);
		// tearDown left WeChat marked not installed, so the first tap only shows this toast.
		assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.setInstalled(true);
		WXAPIFactory.setUser("wx" + id);
		click(a, R.id.activity_login_wx);
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals("com.example.kumi.wxapi.WXEntryActivity", wx.getComponent().getClassName());
		// The login screen is paused while the WeChat entry screen runs with the forwarded intent.
		// Once LoginActivity.code is set, resume lets the login screen carry on with that code.
		c.pause();
		Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
		Ui.waitFor(() -> LoginActivity.code != null);
		c.resume();
		Ui.waitFor(c.get()::isFinishing);
		assertEquals("微信用户wx" + id, AppData.vo.getName());
		// 同一身份再登录得到同一个用户
		String wxUid = AppData.uid;
		// 微信不认的授权码: 提示失败, 关掉加载框, 不登录
		c = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("action", 1)).setup();
		click(c.get(), R.id.activity_login_wx);
		// Setting an unknown code by hand and then pausing and resuming the screen pushes it
		// through the same path. The expected failure leaves the loading dialog closed and the
		// screen open.
		LoginActivity.code = "expired";
		c.pause().resume();
		toast("微信登陆失败");
		assertFalse(c.get().loadDialog.isShowing());
		assertFalse(c.get().isFinishing());
		// A second full WeChat login for the same "wx" user must return the uid recorded above.
		c = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("action", 1)).setup();
		click(c.get(), R.id.activity_login_wx);
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup();
		Ui.waitFor(() -> LoginActivity.code != null);
		c.pause().resume();
		Ui.waitFor(c.get()::isFinishing);
		assertEquals(wxUid, AppData.uid);
	}

	@Test
	public void j20_registerWithCode() {
		String tel = newTel();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(a, R.id.tv_send);
		// Local checks fire one at a time in a fixed order: phone for sending, then phone, code
		// and password for submit. The password bounds are checked with 5 characters (too short)
		// and 21 characters (too long).
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		click(a, R.id.activity_register_btn);
		assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.activity_register_username, tel);
		click(a, R.id.activity_register_btn);
		assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_code, "000000");
		click(a, R.id.activity_register_btn);
		assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.activity_register_password, "12345");
		click(a, R.id.activity_register_btn);
		assertEquals("密码需大于5位！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.activity_register_password, "123456789012345678901");
		click(a, R.id.activity_register_btn);
		assertEquals("输入的密码过长", ShadowToast.getTextOfLatestToast());

		// 已注册的号码被拒后, 可以改号再发
		type(a, R.id.activity_register_username, "13800000000");
		// This number is refused by the server as already registered. The send button must become
		// enabled again, so a different number can be sent.
		click(a, R.id.tv_send);
		toast("该手机号已注册");
		Ui.waitFor(a.findViewById(R.id.tv_send)::isEnabled);
		type(a, R.id.activity_register_username, tel);
		click(a, R.id.tv_send);
		Ui.waitFor(() -> ApiStub.server().lastCode(tel) != null);
		Ui.waitFor(() -> ((TextView) a.findViewById(R.id.tv_send)).getText().toString().endsWith("秒后重新发送"));
		String code = ApiStub.server().lastCode(tel);
		// Picks a code guaranteed to differ from the real one: "111111" if the real code is
		// "000000", otherwise "000000".
		type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		type(a, R.id.activity_register_password, "secret1");
		click(a, R.id.activity_register_btn);
		toast("验证码错误");
		assertTrue(a.findViewById(R.id.activity_register_btn).isEnabled());

		type(a, R.id.et_code, code);
		click(a, R.id.activity_register_btn);
		Ui.waitFor(a::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(AppData.uid, UtilSPutil.getInstance(a).getString("uid"));
		assertEquals(tel, AppData.getUserInfoVO().getTel());
		toast("注册成功，松果+20");

		// 服务器记下了这个账号, 可以用它登录
		logout();
		login(tel, "secret1");
		assertEquals(tel, AppData.vo.getTel());
	}

	@Test
	public void j21_forgottenPassword() {
		String tel = register("oldpass1");
		logout();
		ActivityController<ForgetActivity> fc = Robolectric.buildActivity(ForgetActivity.class).setup();
		ForgetActivity f = fc.get();
		click(f, R.id.tv_send);
		// Both the send button and next refuse with the same toast until a phone or email is
		// typed.
		assertEquals("请输入手机号或者邮箱", ShadowToast.getTextOfLatestToast());
		click(f, R.id.btn_next);
		assertEquals("请输入手机号或者邮箱", ShadowToast.getTextOfLatestToast());
		type(f, R.id.et_phone, tel);
		click(f, R.id.btn_next);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		click(f, R.id.tv_send);
		Ui.waitFor(() -> ApiStub.server().lastCode(tel) != null);
		// 倒计时中去看短信再回来, 可以再发
		Ui.waitFor(() -> ((TextView) f.findViewById(R.id.tv_send)).getText().toString().endsWith("秒后重新发送"));
		// Pausing and resuming during the countdown must re-enable the send button.
		fc.pause().resume();
		Ui.waitFor(f.findViewById(R.id.tv_send)::isEnabled);
		String code = ApiStub.server().lastCode(tel);
		type(f, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(f, R.id.btn_next);
		toast("验证码错误");
		Ui.waitFor(() -> f.findViewById(R.id.btn_next).isEnabled());

		type(f, R.id.et_code, code);
		click(f, R.id.btn_next);
		Ui.waitFor(f::isFinishing);
		Intent next = shadowOf(f).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
		// The verified code is passed on to the reset screen as the "code" extra.
		assertEquals(code, next.getStringExtra("code"));

		ResetPasswordActivity r = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
		click(r, R.id.btn_complete);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(r, R.id.et_password, "newpass1");
		click(r, R.id.btn_complete);
		toast("密码修改成功");
		assertTrue(r.isFinishing());

		logout();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("action", 1)).setup().get();
		type(a, R.id.activity_login_username, tel);
		// After the reset, the old password must be refused and the new one accepted.
		type(a, R.id.activity_login_password, "oldpass1");
		click(a, R.id.activity_login_btn);
		toast("用户名或密码错误");
		login(tel, "newpass1");
		assertEquals(tel, AppData.vo.getTel());
	}
}
