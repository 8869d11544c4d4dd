/*
 * Drives the "me" tab, profile editing, avatar change, email and phone binding, first and changed
 * passwords, and the settings screen through Robolectric, checking both what the screens show and
 * what the stub server kept. Tests log in through the register, login and logout helpers shared
 * from AccountTest, build real activities and dialogs, and usually log out and back in at the end
 * so AppData.vo is reloaded from the server rather than read from local state. setUp makes sure
 * the stub server exists before anything sends a request. tearDown clears the static session in
 * AppData and the fake QQ user, because that static state would otherwise carry into the next
 * test.
 */
package com.evrelin.client.other;

import static com.evrelin.client.other.AccountTest.click;
import static com.evrelin.client.other.AccountTest.login;
import static com.evrelin.client.other.AccountTest.logout;
import static com.evrelin.client.other.AccountTest.newTel;
import static com.evrelin.client.other.AccountTest.register;
import static com.evrelin.client.other.AccountTest.toast;
import static com.evrelin.client.other.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evrelin.ApiStub;
import com.evrelin.Ui;
import com.evrelin.client.camera.CameraActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.home.fragment.UserFragment;
import com.evrelin.client.other.dialog.CameraDialog;
import com.evrelin.client.other.dialog.SetShareDialog;
import com.evrelin.client.other.dialog.SexDialog;
import com.evrelin.client.view.WheelView;
import com.evrelin.client.view.date.DatePickerDialog;
import com.example.kumi.R;
import com.google.gson.JsonParser;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.Scanner;

/** J17, J22-J27: 我的页、资料、头像、邮箱、手机、密码、设置 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		// Called for its effect only, so the stub server is up before any activity built by the
		// test makes a request.
		ApiStub.server();
	}

	@After
	public void tearDown() {
		// AppData holds the session in static fields, so without this reset a user logged in by
		// one test would still be logged in at the start of the next; j17 expects the logged-out
		// layout first.
		AppData.uid = "";
		AppData.vo = null;
		AppData.account = null;
		// Clears the fake QQ account set by j25 so no later QQ login picks it up.
		Tencent.setUser(null, null);
	}

	/**
	 * Reads the current text of a view as a String; a view id that is not a TextView fails with
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so repeated calls return
	 * starts in the order they happened; it fails with a NullPointerException if nothing was
	 * started.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** 打开"我的"页(第5个tab) */
	private static HomeActivity meTab() {
		// setup() takes the activity through create, start and resume, so its views and first
		// loads exist before the tab is clicked.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.activity_main_me);
		// Drops intents started while opening the tab so later asserts only see starts caused by
		// the test's own clicks.
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	/** 与用户在服务器上下单并付款一样: 得到一张未使用的电子券 */
	private static void buyTicket(String uid) throws Exception {
		// Posts the same act=1 form the app uses to create an order, then reports the order as
		// paid to the stub server, which leaves the user with one unused e-ticket.
		HttpURLConnection c = (HttpURLConnection) new URL(ApiStub.server().baseUrl() + "app/order.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("act=1&id=s10111&num=1&uid=" + uid).getBytes("UTF-8"));
		}
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// response body as one token.
		String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// Takes the new order id from success.id in the JSON reply; a reply without a success
		// object fails here with an exception.
		ApiStub.server().notifyPaid(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("success").get("id").getAsString());
	}

	@Test
	public void j17_meTab() throws Exception {
		HomeActivity home = meTab();
		assertEquals(View.VISIBLE, home.findViewById(R.id.activity_user_login_no).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.activity_user_login_yes).getVisibility());
		// The recommendation title comes from a background load, so the test waits for it instead
		// of reading it at once.
		Ui.waitFor(() -> text(home, R.id.recomment_tv).equals("酷米推荐"));
		int[] gated = {R.id.activity_user_info_layout, R.id.activity_user_ac_layout, R.id.electronic_layout,
				R.id.shopping_layout, R.id.order_pay_layout, R.id.order_nopay_layout};
		// Each login-gated entry must toast "请登录!" and start LoginActivity with action 0; since
		// every check consumes its intent, each loop pass sees only the start caused by its own
		// click.
		for (int id : gated) {
			click(home, id);
			assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
			Intent login = shadowOf(home).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals(0, login.getIntExtra("action", -1));
		}
		// The login row also opens LoginActivity with action 0, while the settings, collect and
		// message entries open their screens without a login check.
		click(home, R.id.activity_user_login_layout);
		assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("action", -1));
		click(home, R.id.activity_user_set_img);
		assertEquals(SettingActivity.class.getName(), started(home));
		click(home, R.id.activity_user_collect_layout);
		assertEquals(CollectActivity.class.getName(), started(home));
		click(home, R.id.activity_user_msg_layout);
		assertEquals(MessageActivity.class.getName(), started(home));
		click(home, R.id.recomment_layout);
		Intent pic = shadowOf(home).getNextStartedActivity();
		assertEquals(MinePicActivity.class.getName(), pic.getComponent().getClassName());
		// The extra passed on is the MinePicVO behind the row, so its title matches the text
		// shown.
		assertEquals("酷米推荐", ((com.evrelin.base.vo.MinePicVO) pic.getSerializableExtra("vo")).getTitle());

		String tel = register("secret1");
		login(tel, "secret1");
		buyTicket(AppData.uid);
		// A fresh HomeActivity is built because the first one was set up while logged out.
		HomeActivity me = meTab();
		assertEquals(View.VISIBLE, me.findViewById(R.id.activity_user_login_yes).getVisibility());
		// A new account's default name is "酷米" followed by the phone number from index 7 on, e.g.
		// 13812345678 shows as 酷米5678.
		assertEquals("酷米" + tel.substring(7), text(me, R.id.activity_user_name));
		// Points and the e-ticket count both arrive asynchronously; after buyTicket the page must
		// show one unused ticket.
		Ui.waitFor(() -> text(me, R.id.tv_jf).equals("25") && text(me, R.id.ele_num).equals("1张未使用"));
		ApiStub.assertSentNow("order.php");
		ApiStub.assertSentNow("points.php");
		int[] open = {R.id.activity_user_info_layout, R.id.activity_user_ac_layout, R.id.electronic_layout,
				R.id.shopping_layout, R.id.order_pay_layout, R.id.order_nopay_layout};
		String[] to = {InfoActivity.class.getName(), "com.evrelin.ui.activity.UserAcActivity",
				"com.evrelin.client.shopping.ElectronicActivity", "com.evrelin.client.shopping.ShoppingTrolleyActivity",
				"com.evrelin.client.shopping.OrderActivity", "com.evrelin.client.shopping.OrderActivity"};
		// open[i] must start to[i]; the same six entries that were gated before now go straight to
		// their screens.
		for (int i = 0; i < open.length; i++) {
			click(me, open[i]);
			Intent next = shadowOf(me).getNextStartedActivity();
			assertEquals(to[i], next.getComponent().getClassName());
			// Only the two order entries carry isfinih: index 4 must send false and index 5 true.
			// The default passed in is the opposite of the expected value (true for 4, false for
			// 5), so a missing extra fails.
			if (i >= 4)
				assertEquals(i == 5, next.getBooleanExtra("isfinih", !(i == 5)));
		}
		click(me, R.id.dh_img);
		Intent mall = shadowOf(me).getNextStartedActivity();
		assertEquals("com.evrelin.ui.activity.WebViewActivity", mall.getComponent().getClassName());
		assertEquals("积分商城", mall.getStringExtra("title"));
		// The points-mall URL must carry the logged-in uid.
		assertTrue(mall.getStringExtra("url").contains("shopindex.php?uid=" + AppData.uid));
		click(me, R.id.iv_tree);
		assertEquals("com.evrelin.client.time.TimeActivity", started(me));
	}

	/** 滚动性别滚轮到第index项后松手 */
	private static void roll(Dialog d, int index) {
		// One item is taken as a third of the wheel's height: with a height of 300, index 1
		// scrolls to 100. The product is taken before dividing, so rounding happens once.
		WheelView wheel = (WheelView) d.findViewById(R.id.wv_sex);
		wheel.scrollTo(0, index * wheel.getHeight() / 3);
		// The ACTION_UP makes the wheel settle on the item it is scrolled to; the 500 ms of
		// main-looper time lets its posted settle work run before the caller confirms.
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * The date dialog is a fragment found by the tag InfoActivity gave it, so the tag must match
	 * the row clicked just before.
	 */
	private static void pickDate(InfoActivity a, String tag, int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag(tag);
		View v = d.getView();
		int[] ids = {R.id.date_picker_year, R.id.date_picker_month, R.id.date_picker_day};
		int[] values = {year, month, day};
		for (int i = 0; i < 3; i++) {
			NumberPicker p = (NumberPicker) v.findViewById(ids[i]);
			int old = p.getValue();
			p.setValue(values[i]);
			// NumberPicker.setValue does not call the change listener, so the dialog is told by
			// hand; the new value is read back because setValue may clamp or wrap out-of-range
			// input.
			d.onValueChange(p, old, p.getValue());
		}
		// The done button hands the picked date back to InfoActivity, which then sends it to the
		// server.
		v.findViewById(R.id.done).performClick();
	}

	@Test
	public void j22_editProfile() {
		String tel = register("secret1");
		login(tel, "secret1");
		InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("酷米" + tel.substring(7), text(a, R.id.tv_name));
		assertEquals(tel, text(a, R.id.tv_phone));
		assertEquals("修改密码", text(a, R.id.pwd_tv));

		click(a, R.id.rl_sex);
		Dialog sex = ShadowDialog.getLatestDialog();
		assertTrue(sex instanceof SexDialog);
		// Confirming without moving the wheel keeps the first item, shown as "男" and stored on the
		// server as sex "1".
		click(sex.findViewById(R.id.rl_yes));
		Ui.waitFor(() -> text(a, R.id.tv_sex).equals("男"));
		// Filling in a profile field for the first time brings the reward toast.
		toast("完善资料成功，松果+10");

		click(a, R.id.rl_bb_sex);
		Dialog bbSex = ShadowDialog.getLatestDialog();
		// Rolling to item 1 gives "女", which the server stores as bbsex "2".
		roll(bbSex, 1);
		click(bbSex.findViewById(R.id.rl_yes));
		Ui.waitFor(() -> text(a, R.id.tv_bb_sex).equals("女"));

		click(a, R.id.rl_date);
		pickDate(a, "mdatepicker", 1990, 4, 5);
		// Dates are shown without zero padding: 1990, 4, 5 shows as 1990-4-5.
		Ui.waitFor(() -> text(a, R.id.tv_date).equals("1990-4-5"));
		// A baby date in next year is still shown as picked; the row must be enabled again after
		// the save finishes, so it can be clicked for the second pick.
		int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
		click(a, R.id.rl_bb_date);
		pickDate(a, "bdatepicker", next, 1, 20);
		Ui.waitFor(() -> text(a, R.id.tv_bb_date).equals(next + "-1-20") && a.findViewById(R.id.rl_bb_date).isEnabled());
		click(a, R.id.rl_bb_date);
		// The later pick replaces the future date, and this is the one the server must keep.
		pickDate(a, "bdatepicker", 2016, 1, 20);
		Ui.waitFor(() -> text(a, R.id.tv_bb_date).equals("2016-1-20") && a.findViewById(R.id.rl_bb_date).isEnabled());

		click(a, R.id.rl_name);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals("酷米" + tel.substring(7), intent.getStringExtra("name"));
		// ModifyNameActivity is built from the intent InfoActivity started, so it gets the current
		// name as its "name" extra.
		ModifyNameActivity m = Robolectric.buildActivity(ModifyNameActivity.class, intent).setup().get();
		type(m, R.id.et_name, "");
		click(m, R.id.tv_save);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		// Ten characters are rejected as too long; an empty name is rejected first.
		type(m, R.id.et_name, "一二三四五六七八九十");
		click(m, R.id.tv_save);
		assertEquals("输入的昵称过长", ShadowToast.getTextOfLatestToast());
		type(m, R.id.et_name, "小米妈妈");
		click(m, R.id.tv_save);
		Ui.waitFor(m::isFinishing);
		// Activities built separately by Robolectric do not pass results to each other, so the
		// name screen's result is handed to InfoActivity by hand.
		shadowOf(a).receiveResult(intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals("小米妈妈", text(a, R.id.tv_name));

		// 服务器记下了全部资料
		logout();
		// Logging in again reloads AppData.vo from the server, so the asserts below check stored
		// values rather than what the screen kept.
		login(tel, "secret1");
		assertEquals("小米妈妈", AppData.vo.getName());
		assertEquals("1", AppData.vo.getSex());
		assertEquals("2", AppData.vo.getBbsex());
		assertEquals("1990-4-5", AppData.vo.getDay());
		assertEquals("2016-1-20", AppData.vo.getBbday());
	}

	@Test
	public void j23_changeAvatar() throws InterruptedException {
		String tel = register("secret1");
		login(tel, "secret1");
		HomeActivity home = meTab();
		// Tapping the avatar opens CameraDialog; taking a photo starts CameraActivity saving to
		// touxiang.jpg.
		click(home, R.id.activity_user_touxiang_img);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof CameraDialog);
		click(d.findViewById(R.id.dialog_camera_taking_pic_layout));
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("touxiang.jpg", camera.getStringExtra("name"));
		CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
		assertTrue(cam.findViewById(R.id.camera_shot).isClickable());

		// The same dialog instance d is used again, so the test relies on the avatar tap showing
		// that dialog again rather than a new one.
		click(home, R.id.activity_user_touxiang_img);
		click(d.findViewById(R.id.dialog_camera_select_pic_layout));
		Intent gallery = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery result is a content URI; the fragment answers by starting a crop of that
		// same URI at 280 px wide.
		shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(home).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		assertEquals(280, crop.getIntExtra("outputX", 0));

		Bitmap cropped = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
		// The cropped bitmap comes back in the "data" extra, is set on the avatar view as is, and
		// is uploaded in the background.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertSame(cropped, ((BitmapDrawable) ((android.widget.ImageView) home.findViewById(R.id.activity_user_touxiang_img)).getDrawable()).getBitmap());
		// The upload sets user_img on the shared user info only after the server replies, so the
		// test waits for it.
		Ui.waitFor(() -> AppData.getUserInfoVO().getUser_img() != null);
		String img = AppData.getUserInfoVO().getUser_img();
		assertTrue(img.startsWith(ApiStub.server().baseUrl() + "img/avatar-"));

		// 上传失败(连不上服务器): 不崩溃, 头像地址不变
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		StringBuilder crashes = new StringBuilder();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.append(e));
		// Sends the next upload to port 1 on the local host, where the connection is refused.
		System.setProperty("kumi.upload", "http://127.0.0.1:1/");
		click(home, R.id.activity_user_touxiang_img);
		click(d.findViewById(R.id.dialog_camera_select_pic_layout));
		// Repeats the gallery pick and crop by taking each started intent off the queue in turn.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Joins every thread whose class name starts with UserFragment's name (its nested classes
		// included), so the failed upload has ended before anything is checked.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(UserFragment.class.getName()))
				t.join();
		// Points uploads back at the stub server's app/ path and restores the handler before
		// asserting, so a failed assert leaves neither changed.
		System.setProperty("kumi.upload", ApiStub.server().baseUrl() + "app/");
		Thread.setDefaultUncaughtExceptionHandler(was);
		assertEquals("", crashes.toString());
		// A failed upload must leave the avatar URL from the first upload in place.
		assertEquals(img, AppData.getUserInfoVO().getUser_img());

		logout();
		login(tel, "secret1");
		assertEquals(img, AppData.vo.getUser_img());
	}

	@Test
	public void j24_bindEmail() {
		String tel = register("secret1");
		login(tel, "secret1");
		BindingEmailActivity a = Robolectric.buildActivity(BindingEmailActivity.class).setup().get();
		click(a, R.id.btn_binding);
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		// An address without @ is rejected before any request; an empty one was rejected just
		// before.
		type(a, R.id.et_email, "mama.example.com");
		click(a, R.id.btn_binding);
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		// The stub server already has this address bound, so the request returns an error and the
		// button is enabled again.
		type(a, R.id.et_email, "user@example.com");
		click(a, R.id.btn_binding);
		toast("该邮箱已被绑定");
		Ui.waitFor(() -> a.findViewById(R.id.btn_binding).isEnabled());

		// Building the address from the phone number keeps it unused by earlier accounts.
		String email = "m" + tel + "@example.com";
		type(a, R.id.et_email, email);
		click(a, R.id.btn_binding);
		// On success the screen finishes and starts CompleteEmailBinActivity, along with the
		// reward toast.
		Ui.waitFor(a::isFinishing);
		Intent done = shadowOf(a).getNextStartedActivity();
		assertEquals(CompleteEmailBinActivity.class.getName(), done.getComponent().getClassName());
		toast("完善资料成功，松果+10");

		CompleteEmailBinActivity c = Robolectric.buildActivity(CompleteEmailBinActivity.class, done).setup().get();
		Spanned s = (Spanned) ((TextView) c.findViewById(R.id.tv_constant)).getText();
		// The colored part of the confirmation text must start at character 27.
		assertEquals(27, s.getSpanStart(s.getSpans(0, s.length(), ForegroundColorSpan.class)[0]));
		click(c, R.id.btn_complete);
		assertTrue(c.isFinishing());

		logout();
		// Logging in with the e-mail and the same password proves the binding reached the server.
		login(email, "secret1");
		assertEquals(tel, AppData.vo.getTel());
	}

	@Test
	public void j25_bindSetPasswordAndReplacePhone() {
		String id = newTel();
		// The fake QQ SDK returns this user; deriving the QQ id from a new phone number makes it
		// unique.
		Tencent.setUser("qq" + id, "QQ用户");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("action", 1)).setup().get();
		click(l, R.id.activity_login_qq);
		Ui.waitFor(l::isFinishing);
		// Lets the work left after the QQ login finish, so AppData holds the new user before
		// InfoActivity is built.
		Ui.settle();

		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// A QQ account has no password yet, so the change-password row is hidden.
		assertEquals(View.GONE, info.findViewById(R.id.rl_modify_password).getVisibility());
		click(info, R.id.rl_phone);
		Intent bind = shadowOf(info).getNextStartedActivity();
		assertEquals(BindingPhoneActivity.class.getName(), bind.getComponent().getClassName());
		// Type "0" means binding a first phone; after ReplacePhoneActivity the same screen gets
		// "1".
		assertEquals("0", bind.getStringExtra("type"));
		BindingPhoneActivity b = Robolectric.buildActivity(BindingPhoneActivity.class, bind).setup().get();
		// Checks run in this order: sending a code with no number, binding with no number, then
		// binding with a number but no code.
		click(b, R.id.tv_send);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		click(b, R.id.btn_binding);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(b, R.id.et_phone, "13800000000");
		click(b, R.id.btn_binding);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// This number is already bound on the stub server, so the send fails and the send button
		// comes back enabled.
		click(b, R.id.tv_send);
		toast("该手机号已被绑定");
		Ui.waitFor(b.findViewById(R.id.tv_send)::isEnabled);

		String tel = newTel();
		type(b, R.id.et_phone, tel);
		click(b, R.id.tv_send);
		// The send button is disabled as soon as it is clicked, before the server replies.
		assertFalse(b.findViewById(R.id.tv_send).isEnabled());
		// The stub server records each code it sends, so the test waits for it and types it as the
		// user would.
		Ui.waitFor(() -> ApiStub.server().lastCode(tel) != null);
		type(b, R.id.et_code, ApiStub.server().lastCode(tel));
		shadowOf(b).setCurrentFocus(b.findViewById(R.id.et_code));
		click(b, R.id.btn_binding);
		Ui.waitFor(b::isFinishing);
		toast("绑定手机成功，松果+10");
		assertEquals(tel, AppData.vo.getTel());

		// J26 首次设置密码
		ModifyPasswordActivity p = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		assertEquals("设置登录密码", text(p, R.id.tv_title));
		assertEquals(View.GONE, p.findViewById(R.id.et_old_password).getVisibility());
		type(p, R.id.et_new_password, "first1");
		click(p, R.id.btn_complete);
		Ui.waitFor(p::isFinishing);
		toast("完善资料成功，松果+10");
		logout();
		// The password set here is the one the phone account logs in with.
		login(tel, "first1");

		ReplacePhoneActivity r = Robolectric.buildActivity(ReplacePhoneActivity.class).setup().get();
		// The bound number is masked as its first three digits, four stars and the rest from index
		// 7, e.g. 13812345678 shows as 138****5678.
		assertEquals("需要验证您已绑定的手机号：" + tel.substring(0, 3) + "****" + tel.substring(7), text(r, R.id.tv_phone));
		type(r, R.id.et_phone, "13800000000");
		click(r, R.id.tv_send);
		// A number other than the bound one is refused before any code is sent.
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		type(r, R.id.et_phone, tel);
		click(r, R.id.btn_next);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		click(r, R.id.tv_send);
		assertFalse(r.findViewById(R.id.tv_send).isEnabled());
		Ui.waitFor(() -> ApiStub.server().lastCode(tel) != null);
		type(r, R.id.et_code, ApiStub.server().lastCode(tel));
		shadowOf(r).setCurrentFocus(r.findViewById(R.id.et_code));
		click(r, R.id.btn_next);
		Ui.waitFor(r::isFinishing);
		Intent again = shadowOf(r).getNextStartedActivity();
		// After the old number is verified, BindingPhoneActivity opens with type "1" to take the
		// new number.
		assertEquals("1", again.getStringExtra("type"));

		String tel2 = newTel();
		b = Robolectric.buildActivity(BindingPhoneActivity.class, again).setup().get();
		type(b, R.id.et_phone, tel2);
		click(b, R.id.tv_send);
		Ui.waitFor(() -> ApiStub.server().lastCode(tel2) != null);
		type(b, R.id.et_code, ApiStub.server().lastCode(tel2));
		shadowOf(b).setCurrentFocus(b.findViewById(R.id.et_code));
		click(b, R.id.btn_binding);
		Ui.waitFor(b::isFinishing);
		logout();
		// The password set earlier still works with the new number.
		login(tel2, "first1");
		assertEquals(tel2, AppData.vo.getTel());
	}

	@Test
	public void j26_changePassword() {
		String tel = register("secret1");
		login(tel, "secret1");
		ModifyPasswordActivity p = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		// Checks run in order: old password empty, new password empty, new password outside 6-20
		// characters (five here), then the old password is checked by the server.
		click(p, R.id.btn_complete);
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		type(p, R.id.et_old_password, "wrong1");
		click(p, R.id.btn_complete);
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(p, R.id.et_new_password, "12345");
		click(p, R.id.btn_complete);
		assertEquals("请输入6-20位的密码", ShadowToast.getTextOfLatestToast());
		type(p, R.id.et_new_password, "secret2");
		click(p, R.id.btn_complete);
		toast("原密码错误");
		Ui.waitFor(() -> p.findViewById(R.id.btn_complete).isEnabled());
		// A wrong old password keeps the screen open and enables the button again after the server
		// replies.
		assertFalse(p.isFinishing());

		type(p, R.id.et_old_password, "secret1");
		click(p, R.id.btn_complete);
		Ui.waitFor(p::isFinishing);
		logout();
		// Only the new password is used to log in, proving the change reached the server.
		login(tel, "secret2");
		assertEquals(tel, AppData.vo.getTel());
	}

	@Test
	public void j27_settings() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The version line fills in after a background check, so the test waits for it.
		Ui.waitFor(() -> text(s, R.id.tv_version).equals("已是最新版本V1.0"));
		click(s, R.id.rl_update);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		click(s, R.id.rl_share_set);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof SetShareDialog);
		click(share.findViewById(R.id.dialog_share_copy_img));
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		click(s, R.id.rl_feedback);
		Intent fb = shadowOf(s).getNextStartedActivity();
		assertEquals(FeedBackActivtiy.class.getName(), fb.getComponent().getClassName());
		FeedBackActivtiy f = Robolectric.buildActivity(FeedBackActivtiy.class, fb).setup().get();
		click(f, R.id.btn);
		assertEquals("请您填写反馈内容", ShadowToast.getTextOfLatestToast());
		// Adding a new phone number makes the text unique, so the match below can only find this
		// submission.
		String words = "希望多一些周末的活动 " + newTel();
		type(f, R.id.et_content, words);
		type(f, R.id.et_phone, "13900001111");
		click(f, R.id.btn);
		Ui.waitFor(f::isFinishing);
		// The success toast is checked after the screen finishes, since it appears once the server
		// accepts the feedback.
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(ApiStub.server().feedback().stream()
				.anyMatch(m -> words.equals(m.get("text")) && "13900001111".equals(m.get("contacts"))));
	}
}
