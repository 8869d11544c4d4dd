/*
 * Robolectric tests for the activity and article pages, for sign-up and for pages opened from a
 * push. The class also provides package-visible static helpers that CollectShareShopTest imports:
 * api posts forms straight to ApiStub's server, newUser creates an account, and logIn sets AppData
 * the way a login does. open, loaded, text, started and likes build pages, wait for them and read
 * what they show or start. After each test, the static AppData login fields are cleared.
 */
package com.evrelin.client.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelin.ApiStub;
import com.evrelin.Ui;
import com.evrelin.base.vo.AcDetailsVO;
import com.evrelin.base.vo.LoginVO;
import com.evrelin.client.baiduMap.ShopLocActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.shopping.CreateOrderActivity;
import com.evrelin.client.uitl.UtilSPutil;
import com.example.kumi.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** J28-J30, J35: the activity and article pages, sign-up, and an item opened from a push. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Before
	public void server() {
		// Runs before each test, so the server is in place before any page or api call.
		ApiStub.server();
	}

	@After
	public void logOut() {
		// Clears the static login so the next test starts logged out.
		AppData.uid = "";
		AppData.vo = null;
	}

	/** Posts a form to the API stand-in and returns its answer. */
	static JsonObject api(String php, String... kv) throws IOException {
		// kv holds keys at even indexes and values at odd ones, and only values are URL-encoded in
		// UTF-8: ("uid","7","id","102") becomes "uid=7&id=102". An odd-length kv throws on the
		// missing value.
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		// The form goes to the server's app/ path. Writing output through setDoOutput makes
		// HttpURLConnection send a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(ApiStub.server().baseUrl() + "app/" + php).openConnection();
		c.setDoOutput(true);
		// The request body is closed before the reply is read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		// The reply must be a JSON object. An HTTP error status makes getInputStream throw an
		// IOException.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}

	/** A new account of the stand-in (a first QQ sign-in), so that each test has its own collections and sign-ups. */
	static String newUser() throws IOException {
		// A nanoTime openid makes every call a new account, whose uid is read from success.uid.
		return api("users.php", "act", "14", "typeid", "0", "openid", "t" + System.nanoTime(), "name", "测试妈妈")
				.getAsJsonObject("success").get("uid").getAsString();
	}

	/** What LoginActivity.successDeal sets; tel null leaves the phone out, full false leaves the baby's birthday out. */
	static void logIn(String uid, String tel, boolean full) {
		// The profile fields are fixed: only tel and the baby's birthday vary. uid is set in both
		// AppData and shared preferences, so code reading either one sees the same user.
		LoginVO vo = new LoginVO();
		vo.setUid(uid);
		vo.setName("测试妈妈");
		vo.setSex("2");
		vo.setDay("1990-1-1");
		vo.setBbsex("1");
		vo.setBbday(full ? "2016-1-1" : null);
		vo.setTel(tel);
		AppData.vo = vo;
		AppData.uid = uid;
		UtilSPutil.getInstance(RuntimeEnvironment.getApplication()).setString("uid", uid);
	}

	static <T extends Activity> T open(Class<T> cls, String id) {
		// The page receives its id as the "id" extra, the same way the app's own screens start it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id);
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		// the saved answer shows first, the server's after it
		Ui.settle();
		return a;
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent started(Activity a, Class<?> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call checks the
		// next start. A second call for the same click would get null and fail.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	static String likes(String id) throws IOException {
		// The like count comes back as a string from articleinfo.php and is used for both
		// activities (102) and articles (110).
		return api("articleinfo.php", "id", id).getAsJsonObject("success").get("counts").getAsString();
	}

	/** Likes the page and takes the like back: the count shown and the server's move together. */
	private static void likeThenUnlike(Activity a, String id, String before) throws IOException {
		// With before "5", after is "6". The first click must show 6 on the page and on the
		// server, and the second must bring both back to 5. A count that is not an integer fails
		// in parseInt.
		String after = (Integer.parseInt(before) + 1) + "";
		a.findViewById(R.id.fl_like).performClick();
		Ui.waitFor(() -> after.equals(text(a, R.id.tv_like)));
		assertEquals(after, likes(id));
		a.findViewById(R.id.fl_like).performClick();
		Ui.waitFor(() -> before.equals(text(a, R.id.tv_like)));
		assertEquals(before, likes(id));
	}

	/** Opens the page and waits until it shows its title. */
	static <T extends Activity> T loaded(Class<T> cls, String id, int titleView, String title) {
		T a = open(cls, id);
		Ui.waitFor(() -> title.equals(text(a, titleView)));
		return a;
	}

	@Test
	public void activityPageLikesShowsTheMapAndJoins() throws IOException {
		// The count is read before the page opens, and the wait covers both the title and this
		// count, so the like clicks start from a known value.
		String before = likes("102");
		AcDetailsActivity ac = open(AcDetailsActivity.class, "102");
		Ui.waitFor(() -> "奥森公园亲子徒步".equals(text(ac, R.id.acTitle)) && before.equals(text(ac, R.id.tv_like)));
		assertEquals("正在进行：", text(ac, R.id.activity_ac_deyails_time_status));
		assertEquals("价格参考：    免费", text(ac, R.id.price));
		assertEquals("我要报名", text(ac, R.id.tv_join));
		LinearLayout content = (LinearLayout) ac.findViewById(R.id.ll_content);
		assertEquals(3, content.getChildCount());
		assertTrue(content.getChildAt(2) instanceof ImageView);

		likeThenUnlike(ac, "102", before);

		// The location row passes the coordinates as four-decimal strings, together with the title
		// and address, to ShopLocActivity.
		ac.findViewById(R.id.activity_ac_details_location_layout).performClick();
		Intent map = started(ac, ShopLocActivity.class);
		assertEquals("40.0020", map.getStringExtra("lat"));
		assertEquals("116.3970", map.getStringExtra("lng"));
		assertEquals("奥森公园亲子徒步", map.getStringExtra("title"));
		assertEquals("北京市朝阳区奥林匹克森林公园南门", map.getStringExtra("address"));

		// Logged out, joining gives a toast and opens LoginActivity with action 1. Logged in with
		// full details, it opens SignUpActivity for this id.
		ac.findViewById(R.id.activity_ac_details_join_layout).performClick();
		assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, started(ac, LoginActivity.class).getIntExtra("action", 0));

		logIn(newUser(), "13900000009", true);
		ac.findViewById(R.id.activity_ac_details_join_layout).performClick();
		assertEquals("102", started(ac, SignUpActivity.class).getStringExtra("id"));
	}

	@Test
	public void buyableActivityShowsTheTrolleyAndBuys() throws IOException {
		String uid = newUser();
		logIn(uid, "13900000009", true);
		// Putting two of s10111 in the user's trolley beforehand is what the page shows in
		// buy_count. Item 101 also shows the buy text, and joining sends its AcDetailsVO to
		// CreateOrderActivity.
		api("order.php", "act", "2", "uid", uid, "id", "s10111", "num", "2");
		AcDetailsActivity ac = open(AcDetailsActivity.class, "101");
		Ui.waitFor(() -> "立即购买".equals(text(ac, R.id.tv_join)) && "2".equals(text(ac, R.id.buy_count)));
		assertEquals(View.VISIBLE, ac.findViewById(R.id.buy_layout).getVisibility());
		assertEquals(View.VISIBLE, ac.findViewById(R.id.buy_count).getVisibility());

		ac.findViewById(R.id.activity_ac_details_join_layout).performClick();
		Intent buy = started(ac, CreateOrderActivity.class);
		assertEquals("101", ((AcDetailsVO) buy.getSerializableExtra("data")).getId());
	}

	@Test
	public void endedOrMissingActivity() {
		// An ended activity has its join row turned off and shows the no-contact text in place of
		// a phone number.
		AcDetailsActivity ended = open(AcDetailsActivity.class, "107");
		Ui.waitFor(() -> "已经结束".equals(text(ended, R.id.tv_join)));
		assertEquals("已经结束：", text(ended, R.id.activity_ac_deyails_time_status));
		assertFalse(ended.findViewById(R.id.activity_ac_details_join_layout).isEnabled());
		assertEquals("暂无联系方式", text(ended, R.id.activity_ac_details_phone_txt));

		// For an unknown id, the loading bar is hidden, a toast appears and the join bar is
		// removed. An unknown shop gives its own toast.
		AcDetailsActivity missing = open(AcDetailsActivity.class, "999");
		Ui.waitFor(() -> missing.findViewById(R.id.loadingBar).getVisibility() == View.GONE);
		assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, missing.findViewById(R.id.activity_ac_details_join).getVisibility());

		open(ShopActivity.class, "999");
		Ui.waitFor(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void articlePageSwitchesPagesLikesAndBuys() throws IOException {
		String before = likes("110");
		ContentDetailsActivity ac = open(ContentDetailsActivity.class, "110");
		Ui.waitFor(() -> "绘本推荐：睡前故事十本".equals(text(ac, R.id.activity_content_title)) && before.equals(text(ac, R.id.tv_like)));
		assertEquals("价格参考：99元/套", text(ac, R.id.activity_content_price));
		assertEquals("甜心烘焙工坊", text(ac, R.id.activity_content_home_txt));
		assertTrue(((LinearLayout) ac.findViewById(R.id.ll_introduce)).getChildCount() > 0);
		assertEquals("七天无理由退换。", text(ac, R.id.content_view_1_txt));
		ViewPager pages = (ViewPager) ac.findViewById(R.id.activity_content_page);
		// The two tab rows switch the article pager between page 1 and page 0.
		ac.findViewById(R.id.activity_content_attention_layout).performClick();
		assertEquals(1, pages.getCurrentItem());
		ac.findViewById(R.id.activity_content_introduce_layout).performClick();
		assertEquals(0, pages.getCurrentItem());

		likeThenUnlike(ac, "110", before);

		// On an article, joining asks for login first and afterwards opens CreateOrderActivity
		// with that article.
		assertEquals(View.VISIBLE, ac.findViewById(R.id.activity_ac_details_join).getVisibility());
		ac.findViewById(R.id.activity_ac_details_join_layout).performClick();
		assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
		started(ac, LoginActivity.class);
		logIn(newUser(), "13900000009", true);
		ac.findViewById(R.id.activity_ac_details_join_layout).performClick();
		assertEquals("110", ((AcDetailsVO) started(ac, CreateOrderActivity.class).getSerializableExtra("data")).getId());
	}

	@Test
	public void signUpChecksThenSignsUpOnce() throws IOException {
		String uid = newUser();
		AcDetailsActivity ac = loaded(AcDetailsActivity.class, "104", R.id.acTitle, "亲子音乐启蒙课");
		// logIn runs after the page has loaded, so the check happens at click time. Missing the
		// baby's birthday, and then missing the phone, each send the user to InfoActivity; only
		// full details reach SignUpActivity.
		logIn(uid, "13900000009", false);
		ac.findViewById(R.id.activity_ac_details_join_layout).performClick();
		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		started(ac, InfoActivity.class);
		logIn(uid, null, true);
		ac.findViewById(R.id.activity_ac_details_join_layout).performClick();
		started(ac, InfoActivity.class);
		logIn(uid, "13900000009", true);
		ac.findViewById(R.id.activity_ac_details_join_layout).performClick();
		Intent form = started(ac, SignUpActivity.class);

		// The form is prefilled with the phone number from the login. It refuses an empty name,
		// then an empty phone, before it sends and finishes.
		SignUpActivity sign = Robolectric.buildActivity(SignUpActivity.class, form).setup().get();
		EditText phone = (EditText) sign.findViewById(R.id.activity_sign_up_phone_edt);
		assertEquals("13900000009", phone.getText().toString());
		View ok = sign.findViewById(R.id.activity_sign_up_layout);
		ok.performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) sign.findViewById(R.id.activity_sign_up_name_edt)).setText("王小明");
		phone.setText("");
		ok.performClick();
		assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000009");
		ok.performClick();
		Ui.waitFor(sign::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// The first entry from reglist.php must be activity 104.
		assertEquals("104", api("reglist.php", "uid", uid).getAsJsonObject("success").getAsJsonArray("acData")
				.get(0).getAsJsonObject().get("id").getAsString());

		// Sending the same form again gets the already-signed-up toast, and this time the page
		// stays open.
		SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class, form).setup().get();
		((EditText) again.findViewById(R.id.activity_sign_up_name_edt)).setText("王小明");
		again.findViewById(R.id.activity_sign_up_layout).performClick();
		Ui.waitFor(() -> "您已报名".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void pushOpensTheItemItCarries() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		// Each page takes its id only from the push's JSON content, with no "id" extra. All three
		// load at the same time, and the single wait needs all three titles.
		AcDetailsActivity ac = Robolectric.buildActivity(AcDetailsActivity.class, new Intent(app, AcDetailsActivity.class)
				.putExtra(XGPushManager.EXTRA_PUSH_CONTENT, "{\"id\":\"103\"}")).setup().get();
		ContentDetailsActivity content = Robolectric.buildActivity(ContentDetailsActivity.class, new Intent(app, ContentDetailsActivity.class)
				.putExtra(XGPushManager.EXTRA_PUSH_CONTENT, "{\"id\":\"111\"}")).setup().get();
		SpecialListActivity topic = Robolectric.buildActivity(SpecialListActivity.class, new Intent(app, SpecialListActivity.class)
				.putExtra(XGPushManager.EXTRA_PUSH_CONTENT, "{\"id\":\"202\"}")).setup().get();
		String topicTitle = api("positioninfo.php", "id", "202").getAsJsonObject("success").get("title").getAsString();
		Ui.waitFor(() -> "儿童陶艺体验".equals(text(ac, R.id.acTitle)) && "益智积木玩具测评".equals(text(content, R.id.activity_content_title))
				&& topicTitle.equals(text(topic, R.id.title)));
	}
}
