/*
 * Robolectric tests for keeping (collecting) activities and articles, sharing a page, a shop and
 * its map, and the signed-in user's sign-ups, each run against ApiStub's server. Most of the setup
 * comes from DetailsTest's static helpers: they post forms to the server, create a fresh account,
 * fill in the login and open pages. Each test checks both what the screens show and what the
 * server then reports, for example through collectcheck.php. After each test, the static AppData
 * fields and the install and user flags on the SDK classes are reset, so one test's login,
 * location or share setup does not carry into the next.
 */
package com.evrelin.client.other;

import static com.evrelin.client.other.DetailsTest.api;
import static com.evrelin.client.other.DetailsTest.likes;
import static com.evrelin.client.other.DetailsTest.loaded;
import static com.evrelin.client.other.DetailsTest.logIn;
import static com.evrelin.client.other.DetailsTest.newUser;
import static com.evrelin.client.other.DetailsTest.open;
import static com.evrelin.client.other.DetailsTest.started;
import static com.evrelin.client.other.DetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.evrelin.ApiStub;
import com.evrelin.Ui;
import com.evrelin.client.baiduMap.ShopLocActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.db.ahibernate.AcTableDaoImpl;
import com.evrelin.client.other.view.CollectAcView;
import com.evrelin.client.other.view.CollectContentView;
import com.evrelin.client.view.MyListView;
import com.evrelin.ui.activity.UserAcActivity;
import com.example.kumi.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** J31-J34: collections, sharing, the shop and its map, my sign-ups. */
@RunWith(RobolectricTestRunner.class)
public class CollectShareShopTest {

	/**
	 * The Robolectric application, used for system services, the package manager and the local
	 * AcTableDaoImpl table.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		// Runs before each test, so ApiStub's server is in place before any page is built.
		ApiStub.server();
	}

	@After
	public void reset() {
		// AppData fields are static and outlive a test. uid goes back to an empty string rather
		// than null because the tests later call AppData.uid.isEmpty().
		AppData.uid = "";
		AppData.vo = null;
		AppData.mLatLng = null;
		// These test hooks decide whether WeChat counts as installed and whether a QQ or Weibo
		// user exists. Clearing them stops the share and login setup from leaking into later
		// tests.
		WXAPIFactory.setInstalled(false);
		Tencent.setUser(null, null);
		SsoHandler.setUser(null, null);
	}

	/**
	 * Reads success.collect from collectcheck.php for this user and item. A reply without those
	 * fields throws instead of returning false.
	 */
	private static boolean collected(String uid, String id) throws IOException {
		return api("collectcheck.php", "uid", uid, "id", id).getAsJsonObject("success").get("collect").getAsBoolean();
	}

	/** The list of a CollectActivity page: CollectAcView (activities) or CollectContentView (articles). */
	private static ListView rows(CollectActivity c, Class<? extends View> page) {
		// Pages are found by their view class, not by position, so the lookup does not depend on
		// the order in which the pager attached them. Failing with the class name makes a missing
		// page easy to spot.
		ViewPager pager = (ViewPager) c.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (page.isInstance(pager.getChildAt(i)))
				return ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.listview)).getRefreshableView();
		throw new AssertionError(page.getSimpleName());
	}

	private static int count(ListView list) {
		// The pull-to-refresh adapter also counts header and footer views, so these are
		// subtracted: an adapter count of 3 with one header and one footer gives 1 row. With no
		// adapter yet the count is 0, so waitFor can poll before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i as the list lays it out. */
	private static View row(ListView list, int i) {
		// Waits until row i is laid out after the header views, then returns its acNode view, the
		// part the tests click and long-press. Only laid-out children can be reached this way.
		Ui.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + i);
		return list.getChildAt(list.getHeaderViewsCount() + i).findViewById(R.id.acNode);
	}

	/** A finger held on the view past the long-press time, then lifted. */
	private static void longPress(View v) {
		// The looper is idled for the tap timeout plus the long-press timeout plus 100 ms, so the
		// view's pending long-press check runs before ACTION_UP. Lifting the finger sooner would
		// count as a click.
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// Idling once more lets whatever the long-press handler posted, such as the confirm
		// dialog, run before the caller looks for it.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void collectOnlineListAndDelete() throws IOException {
		// A fresh account means other tests' collections never show up in the counts of one
		// expected here.
		String uid = newUser();
		logIn(uid, "13900000009", true);
		// Once logged in, keeping goes to the server, so the test waits for the toast and then
		// asks collectcheck.php to confirm.
		AcDetailsActivity ac = loaded(AcDetailsActivity.class, "102", R.id.acTitle, "奥森公园亲子徒步");
		ac.findViewById(R.id.collectBtn).performClick();
		Ui.waitFor(() -> "添加喜欢成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(collected(uid, "102"));
		ContentDetailsActivity content = loaded(ContentDetailsActivity.class, "110", R.id.activity_content_title, "绘本推荐：睡前故事十本");
		content.findViewById(R.id.collectBtn).performClick();
		Ui.waitFor(() -> "喜欢成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(collected(uid, "110"));

		ActivityController<CollectActivity> screen = Robolectric.buildActivity(CollectActivity.class).setup();
		CollectActivity c = screen.get();
		ListView acs = rows(c, CollectAcView.class), articles = rows(c, CollectContentView.class);
		// Both pages load when the screen is set up. The test waits for one activity and one
		// article, then checks that collectlist.php was requested.
		Ui.waitFor(() -> count(acs) == 1 && count(articles) == 1);
		ApiStub.assertSentNow("collectlist.php");
		Ui.settle();
		// pull down the activities, leave and come back: both lists load again
		Ui.drag((View) acs.getParent(), 50, 400);
		Ui.settle();
		screen.pause().resume();
		Ui.settle();
		assertEquals(View.VISIBLE, ((View) articles.getParent()).getVisibility());
		assertEquals(1, count(articles));
		row(acs, 0).performClick();
		// Clicking an activity row opens that activity's page with its id.
		assertEquals("102", started(c, AcDetailsActivity.class).getStringExtra("id"));
		// A long press opens no page, only the confirm dialog. Its OK button removes the article
		// from the list and from the server.
		longPress(row(articles, 0));
		assertNull(shadowOf(c).getNextStartedActivity());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定要删除吗？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
		ask.findViewById(R.id.btn_ok).performClick();
		Ui.waitFor(() -> count(articles) == 0);
		assertFalse(collected(uid, "110"));

		// uncollect from the page
		AcDetailsActivity again = open(AcDetailsActivity.class, "102");
		// The test waits for both the title and the selected drawable, so the click below acts on
		// the kept state and removes it.
		ImageView keep = (ImageView) again.findViewById(R.id.collectBtn);
		Ui.waitFor(() -> "奥森公园亲子徒步".equals(text(again, R.id.acTitle))
				&& shadowOf(keep.getDrawable()).getCreatedFromResId() == R.drawable.btn_keep_selected);
		again.findViewById(R.id.collectBtn).performClick();
		Ui.waitFor(() -> "取消喜欢成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(collected(uid, "102"));
	}

	@Test
	public void collectOfflineThenUploadAtLogin() throws IOException {
		// Nobody is logged in here (uid is empty), so the page keeps the item locally and the
		// toast appears at once; the plain asserts, with no waitFor, rely on that.
		AcDetailsActivity ac = loaded(AcDetailsActivity.class, "102", R.id.acTitle, "奥森公园亲子徒步");
		ac.findViewById(R.id.collectBtn).performClick();
		assertEquals("添加喜欢成功", ShadowToast.getTextOfLatestToast());
		ContentDetailsActivity content = loaded(ContentDetailsActivity.class, "109", R.id.activity_content_title, "宝宝辅食添加指南");
		content.findViewById(R.id.collectBtn).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		CollectActivity c = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ListView acs = rows(c, CollectAcView.class), articles = rows(c, CollectContentView.class);
		// With no uid, the collections page shows the locally kept activity, and its like count
		// matches the server's.
		assertEquals(1, count(acs));
		assertEquals(likes("102"), ((TextView) row(acs, 0).findViewById(R.id.tv_like)).getText().toString());
		// Clicking rl_content moves the pager to page 1, the articles.
		c.findViewById(R.id.rl_content).performClick();
		assertEquals(1, ((ViewPager) c.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("宝宝辅食添加指南", ((TextView) row(articles, 0).findViewById(R.id.tv_title)).getText().toString());
		longPress(row(articles, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(0, count(articles));
		// After the article is deleted, only the kept activity remains in the local table.
		assertEquals(1, new AcTableDaoImpl(app).find().size());

		// QQ sign-in uploads what was kept here
		Tencent.setUser("q" + System.nanoTime(), "测试妈妈");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app, LoginActivity.class).putExtra("action", 1)).setup().get();
		login.findViewById(R.id.activity_login_qq).performClick();
		Ui.waitFor(() -> !AppData.uid.isEmpty() && new AcTableDaoImpl(app).find().isEmpty());
		assertTrue(collected(AppData.uid, "102"));
		assertFalse(collected(AppData.uid, "109"));

		// kept here while logged out, uploaded with its type when the collections open
		String uid = AppData.uid;
		AppData.uid = "";
		loaded(ContentDetailsActivity.class, "109", R.id.activity_content_title, "宝宝辅食添加指南").findViewById(R.id.collectBtn).performClick();
		AppData.uid = uid;
		Robolectric.buildActivity(CollectActivity.class).setup();
		Ui.waitFor(() -> new AcTableDaoImpl(app).find().isEmpty());
		assertEquals("0", ApiStub.server().lastForm("collectinfo.php").get("type"));
		assertTrue(collected(uid, "109"));
	}

	@Test
	public void shareToEachTargetEarnsPoints() throws IOException {
		String uid = newUser();
		logIn(uid, "13900000009", true);
		AcDetailsActivity ac = loaded(AcDetailsActivity.class, "102", R.id.acTitle, "奥森公园亲子徒步");
		ac.findViewById(R.id.shareBtn).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// Copying puts the page address, built from the server's base URL and id 102, on the
		// clipboard and closes the dialog.
		share.findViewById(R.id.dialog_share_copy_img).performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ApiStub.server().baseUrl() + "p/page.php?id=102",
				((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertFalse(share.isShowing());

		// Each choice dismisses the dialog, so it is shown again before the next target.
		share.show();
		share.findViewById(R.id.dialog_share_wx_img).performClick();
		// Without WeChat installed, the Moments choice is refused with a toast. After
		// setInstalled(true), it closes the dialog.
		assertEquals("您未安装微信客户端，请安装后再分享", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.setInstalled(true);
		share.findViewById(R.id.dialog_share_py_img).performClick();
		Ui.waitFor(() -> !share.isShowing());

		share.show();
		share.findViewById(R.id.dialog_share_qq_img).performClick();
		// QQ, Qzone and Weibo each end with the points toast. Qzone and Weibo show a plain success
		// toast first, and Weibo needs a user set on SsoHandler.
		Ui.waitFor(() -> "分享成功，松果+2".equals(ShadowToast.getTextOfLatestToast()));
		share.show();
		share.findViewById(R.id.dialog_share_qzon_img).performClick();
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		Ui.waitFor(() -> "分享成功，松果+2".equals(ShadowToast.getTextOfLatestToast()));
		SsoHandler.setUser("wb1", "微博妈妈");
		share.show();
		share.findViewById(R.id.dialog_share_sina_img).performClick();
		Ui.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		Ui.waitFor(() -> "分享成功，松果+2".equals(ShadowToast.getTextOfLatestToast()));
		// The expected "6" matches the three point-earning shares above at two points each.
		assertEquals("6", api("points.php", "act", "12", "uid", uid).getAsJsonObject("success").get("score").getAsString());

		// The topic title is read from the server so that loaded can wait for it. Sharing the
		// topic copies an address that carries its id, 201.
		String title = api("positioninfo.php", "id", "201").getAsJsonObject("success").get("title").getAsString();
		SpecialListActivity topic = loaded(SpecialListActivity.class, "201", R.id.title, title);
		topic.findViewById(R.id.iv_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_copy_img).performClick();
		assertEquals(ApiStub.server().baseUrl() + "p/page.php?id=201",
				((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void shopAndItsPlaceOnTheMap() {
		AcDetailsActivity ac = open(AcDetailsActivity.class, "101");
		Ui.waitFor(() -> "甜心烘焙工坊".equals(text(ac, R.id.activity_ac_details_home_txt)));
		ac.findViewById(R.id.activity_ac_details_home_layout).performClick();
		// The shop page is built from the exact intent the activity page started.
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, started(ac, ShopActivity.class)).setup().get();
		Ui.waitFor(() -> "甜心烘焙工坊".equals(text(shop, R.id.activity_shop_name_txt)));
		assertEquals("北京市东城区东四北大街88号", text(shop, R.id.activity_shop_adress_txt));
		// The shop lists two items. Its phone sheet holds two numbers, and tapping the second
		// starts ACTION_DIAL with that number.
		assertEquals(2, ((MyListView) shop.findViewById(R.id.activity_shop_mylistview)).getAdapter().getCount());
		shop.findViewById(R.id.activity_shop_phone_layout).performClick();
		ViewGroup sheet = (ViewGroup) shop.findViewById(R.id.selectedPhotoBar);
		assertEquals(View.VISIBLE, sheet.getVisibility());
		assertEquals(2, sheet.getChildCount());
		sheet.getChildAt(1).findViewById(R.id.telItem).performClick();
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());

		// a second visit gets the kept copy and then the server's: the numbers are listed once
		ShopActivity back = Robolectric.buildActivity(ShopActivity.class, new Intent(app, ShopActivity.class).putExtra("id", "301")).setup().get();
		Ui.waitFor(() -> "甜心烘焙工坊".equals(text(back, R.id.activity_shop_name_txt)));
		// Waiting one wall-clock second gives the server's answer time to follow the kept copy.
		// Two children afterwards shows the second load replaced the numbers instead of appending
		// them.
		long settled = System.currentTimeMillis() + 1000;
		Ui.waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(2, ((ViewGroup) back.findViewById(R.id.selectedPhotoBar)).getChildCount());

		// The address row opens ShopLocActivity with the shop's name and address and one marker.
		// Asking for a route before any location fix gives an error toast.
		shop.findViewById(R.id.activity_shop_adress_layout).performClick();
		ShopLocActivity loc = Robolectric.buildActivity(ShopLocActivity.class, started(shop, ShopLocActivity.class)).setup().get();
		assertEquals("甜心烘焙工坊", text(loc, R.id.tv_title));
		assertEquals("北京市东城区东四北大街88号", text(loc, R.id.tv_address));
		BaiduMap map = ((MapView) loc.findViewById(R.id.bmapView)).getMap();
		Ui.waitFor(() -> map.getMarkers().size() == 1);
		loc.findViewById(R.id.iv_arrive).performClick();
		assertEquals("地理信息有错误", ShadowToast.getTextOfLatestToast());

		// With the location permissions granted and a last known GPS fix of 39.9, 116.4, the
		// locate button turns itself off while it looks. It comes back on once AppData.mLatLng is
		// set.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		loc.findViewById(R.id.iv_location).performClick();
		assertFalse(loc.findViewById(R.id.iv_location).isEnabled());
		Ui.waitFor(() -> AppData.mLatLng != null && loc.findViewById(R.id.iv_location).isEnabled()); // 定位回来后可再点
		// With the Baidu Map package installed, the arrive button starts an intent whose data
		// holds the fix as the origin and the shop's coordinates as the destination.
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(app.getPackageManager()).installPackage(baidu);
		loc.findViewById(R.id.iv_arrive).performClick();
		String route = shadowOf(loc).getNextStartedActivity().getDataString();
		assertTrue(route, route.contains("origin=latlng:39.9,116.4") && route.contains("destination=latlng:39.933,116.423"));

		// 没有商家位置时提示, 页面照常打开和关闭
		Robolectric.buildActivity(ShopLocActivity.class).setup().pause().stop().destroy();
		assertEquals("数据出现问题，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mySignUpsOpenTheirPagesOrTheActivityList() throws IOException {
		// Two sign-ups are made straight on the server. The list shows both, and its first row is
		// the later one, 105.
		String uid = newUser();
		api("regarticle.php", "uid", uid, "id", "102", "name", "王小明", "tel", "13900000009");
		api("regarticle.php", "uid", uid, "id", "105", "name", "王小明", "tel", "13900000009");
		logIn(uid, "13900000009", true);
		UserAcActivity mine = Robolectric.buildActivity(UserAcActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listview)).getRefreshableView();
		Ui.waitFor(() -> count(list) == 2);
		View first = row(list, 0);
		assertEquals("小小画家创意绘画", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		first.performClick();
		assertEquals("105", started(mine, AcDetailsActivity.class).getStringExtra("id"));
		// Pulling down reloads page 1; offline the pull still ends, and pulls again once online.
		View pull = mine.findViewById(R.id.listview);
		Ui.drag(pull, 50, 400);
		assertEquals(list.getHeaderViewsCount(), list.getCount()); // the list is told its old rows are gone
		Ui.waitFor(() -> count(list) == 2 && !pull.findViewById(R.id.pull_to_refresh_progress).isShown());
		// While offline, a pull still ends and the page shows its no-network text. Once back
		// online, a new pull loads both rows again.
		Ui.network(false);
		Ui.drag(pull, 50, 400);
		Ui.waitFor(() -> !pull.findViewById(R.id.pull_to_refresh_progress).isShown());
		assertEquals("暂无网络连接", text(mine, R.id.tv));
		Ui.network(true);
		Ui.drag(pull, 50, 400);
		Ui.waitFor(() -> count(list) == 2);

		// A new account has no sign-ups, so the empty layout shows, and its tv1 link opens
		// AcListActivity.
		logIn(newUser(), "13900000009", true);
		UserAcActivity none = Robolectric.buildActivity(UserAcActivity.class).setup().get();
		Ui.waitFor(() -> none.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
		none.findViewById(R.id.tv1).performClick();
		started(none, AcListActivity.class);
	}
}
