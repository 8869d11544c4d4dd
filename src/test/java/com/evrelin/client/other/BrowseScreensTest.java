/*
 * Robolectric tests for screens reached from HomeActivity: the parenting list, city picking and
 * location, category tabs with filters, search, messages and the recommended-pictures page. Each
 * test starts from a freshly built HomeActivity. open and started move on by clicking a view and
 * then building the activity that Robolectric recorded as started, using that same intent. rows,
 * row and list read adapter data while skipping ListView header rows such as the pull-to-refresh
 * header. tearDown restores the AppData fields and the LocationClient geocoder that the tests
 * change, so the city, page size and refresh flag never leak between tests.
 */
package com.evrelin.client.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelin.Ui;
import com.evrelin.ApiStub;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.db.ahibernate.KeyTableDaoImpl;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.uitl.UtilKumi;
import com.evrelin.ui.activity.WebViewActivity;
import com.evrelin.ui.activity.YuerListActivity;
import com.baidu.location.LocationClient;
import com.example.kumi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** J11-J16: 育儿列表, 城市, 分类与筛选, 搜索, 消息, 推荐图片 */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {

	/**
	 * The controller is kept so pickedCityIsStoredAndHomeReloads can pause and resume home.
	 */
	private ActivityController<HomeActivity> homeController;
	private HomeActivity home;

	@Before
	public void setUp() {
		ApiStub.server();
		homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		home = homeController.get();
	}

	@After
	public void tearDown() {
		// Restores the defaults the tests assume. PAGE_SIZE goes back to 10 because the category
		// test lowers it to 1, and the search test expects 10-row pages.
		AppData.currCity = "北京";
		AppData.currCityID = "1";
		AppData.isRefresh = false;
		AppData.PAGE_SIZE = 10;
		AppData.mLatLng = null;
		LocationClient.setGeocoder(null);
	}

	private void tab(int id) {
		home.findViewById(id).performClick();
		// Idling the main looper lets work posted by the tab switch run before anything is
		// asserted.
		ShadowLooper.idleMainLooper();
	}

	/** 点击当前页面的控件, 返回它打开的界面 */
	private <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return started(from, cls);
	}

	private <T extends Activity> T started(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so each started
		// intent can be taken only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The next activity is built with the recorded intent, so its extras reach it as they
		// would on a device.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** 列表的数据行数(不算下拉刷新的头) */
	private static int rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// An adapter that is not set counts as 0. For a ListView the header rows are subtracted:
		// for example, 6 adapter items with 1 pull header gives 5 rows. Grids are counted as they
		// are.
		return a == null ? 0 : a.getCount() - (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
	}

	/** 第i个数据行 */
	private static View row(AdapterView<?> list, int i) {
		int head = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		// Builds a fresh view, passing null as the recycled view and offsetting by the header
		// count; row 1 of a list with one header is adapter position 2. The view is never attached
		// to the list.
		return list.getAdapter().getView(i + head, null, list);
	}

	private static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}


	/** 滚到底再上拉 */
	private static void pullUp(ListView lv) {
		Ui.settle();
		lv.setSelection(lv.getCount() - 1);
		Ui.settle();
		// The drag is made on the PullToRefreshListView wrapper, not on the inner list, after the
		// list has been scrolled to its last item.
		Ui.drag((View) lv.getParent(), 300, 50);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void yuerListRowOpensItsPage() {
		tab(R.id.activity_main_found);
		YuerListActivity yuer = open(home, R.id.more, YuerListActivity.class);
		ListView lv = list(yuer.getWindow().getDecorView(), R.id.listview);
		Ui.waitFor(() -> rows(lv) == 5);
		// 断网时下拉: 收起下拉, 点空白页重试
		View pull = yuer.findViewById(R.id.listview);
		// With the network off, the pull must end with the progress hidden. Tapping the empty-data
		// layout after the network returns reloads the 5 rows.
		Ui.network(false);
		Ui.drag(pull, 50, 400);
		Ui.settle();
		assertFalse(pull.findViewById(R.id.pull_to_refresh_progress).isShown());
		Ui.network(true);
		yuer.findViewById(R.id.no_data_layout).performClick();
		Ui.waitFor(() -> rows(lv) == 5);
		// 下拉: 从第1页重新加载
		Ui.drag(pull, 50, 400);
		// Both conditions are needed: 5 rows alone could already hold before the refresh has
		// finished.
		Ui.waitFor(() -> rows(lv) == 5 && !pull.findViewById(R.id.pull_to_refresh_progress).isShown());
		View second = row(lv, 1);
		assertEquals("宝宝夜醒怎么办", text(second, R.id.tv_title));
		second.findViewById(R.id.acNode).performClick();
		Intent web = shadowOf(yuer).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The row opens the web page built from the server base URL plus p/page.php?id=402, and
		// that same URL must be what the WebView loads.
		assertEquals(ApiStub.server().baseUrl() + "p/page.php?id=402", web.getStringExtra("url"));
		assertEquals("宝宝夜醒怎么办", web.getStringExtra("title"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void pickedCityIsStoredAndHomeReloads() {
		CityActivity city = open(home, R.id.tv_city, CityActivity.class);
		assertEquals("北京", text(city.getWindow().getDecorView(), R.id.tv_city));
		AdapterView<?> grid = (AdapterView<?>) city.findViewById(R.id.lgv_city);
		Ui.waitFor(() -> rows(grid) == 5);
		View shanghai = row(grid, 1).findViewById(R.id.tv_city_name);
		assertEquals("上海", ((TextView) shanghai).getText().toString());
		shanghai.performClick();
		// Picking a city finishes the picker, stores the name and id both in AppData and in
		// preferences, and sets isRefresh.
		assertTrue(city.isFinishing());
		assertEquals("2", AppData.currCityID);
		assertEquals("上海", UtilKumi.getPreference("currCity"));
		assertEquals("2", UtilKumi.getPreference("currCityID"));
		assertTrue(AppData.isRefresh);

		// Resuming home shows the new city and clears isRefresh, so the flag is used up once per
		// pick.
		homeController.pause().resume();
		assertEquals("上海", text(home.getWindow().getDecorView(), R.id.tv_city));
		assertFalse(AppData.isRefresh);
	}

	@Test
	public void locatedCityIsStored() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.27);
		here.setLongitude(120.15);
		// The last known GPS fix and a geocoder that returns one address with locality "杭州市" are
		// injected through LocationClient.setGeocoder, so relocating resolves to this city with id
		// "5".
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Geocoder geocoder = new Geocoder(home);
		Address address = new Address(Locale.CHINA);
		address.setLocality("杭州市");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		LocationClient.setGeocoder(geocoder);

		CityActivity city = open(home, R.id.tv_city, CityActivity.class);
		AdapterView<?> grid = (AdapterView<?>) city.findViewById(R.id.lgv_city);
		Ui.waitFor(() -> rows(grid) == 5);
		city.findViewById(R.id.tv_again_location).performClick();
		Ui.waitFor(() -> "杭州市".equals(text(city.getWindow().getDecorView(), R.id.tv_city)));
		assertEquals("杭州市", AppData.currCity);
		assertEquals("5", AppData.currCityID);
		assertEquals("5", UtilKumi.getPreference("currCityID"));
		assertEquals(30.27, AppData.mLatLng.latitude, 1e-6);

		// 没有城市名: 定位失败
		shadowOf(geocoder).setFromLocation(Collections.<Address> emptyList());
		city.findViewById(R.id.tv_again_location).performClick();
		Ui.waitFor(() -> "定位失败，请检查位置服务".equals(text(city.getWindow().getDecorView(), R.id.tv_city)));
		assertEquals("5", AppData.currCityID);
	}

	private static ClassifyFragment category(ClassifyActivity classify, String type) {
		// Returns the ClassifyFragment whose "type" argument matches, and throws AssertionError if
		// none does.
		for (Fragment f : classify.getSupportFragmentManager().getFragments())
			if (f instanceof ClassifyFragment && type.equals(f.getArguments().getString("type")))
				return (ClassifyFragment) f;
		throw new AssertionError("no tab " + type);
	}

	@Test
	public void categoryTabFiltersReloadTheList() {
		String label = text(home.getWindow().getDecorView(), R.id.type3);
		// With one item per page the first load shows 1 row and pulling up adds exactly one more.
		AppData.PAGE_SIZE = 1;
		ClassifyActivity classify = open(home, R.id.type3, ClassifyActivity.class);
		assertEquals(label, text(classify.getWindow().getDecorView(), R.id.type3));
		ListView lv = list(category(classify, "22").getView(), R.id.activity_classify_listview);
		Ui.waitFor(() -> rows(lv) == 1);
		// 上拉到第2页; 新的筛选从第1页起
		pullUp(lv);
		Ui.waitFor(() -> rows(lv) == 2);
		assertEquals("亲子音乐启蒙课", text(row(lv, 0), R.id.tv_title));

		ClassifyFilterActivity filter = open(classify, R.id.btn_screen, ClassifyFilterActivity.class);
		AdapterView<?> prices = (AdapterView<?>) filter.findViewById(R.id.gridview2);
		assertEquals("100元以下", text(row(prices, 2), R.id.tv));
		prices.performItemClick(row(prices, 2), 2, 0);
		filter.findViewById(R.id.ok).performClick();
		// The filter result is handed to ClassifyActivity by hand, paired with the intent it
		// started for a result. Robolectric does not pass results between separately built
		// activities.
		shadowOf(classify).receiveResult(shadowOf(classify).getNextStartedActivityForResult().intent,
				shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		Ui.settle();
		// After the filter the list holds 1 row, not 2, showing the filtered load starts again
		// from page 1.
		assertEquals(1, rows(lv));
		assertEquals("小小画家创意绘画", text(row(lv, 0), R.id.tv_title));
	}

	@Test
	public void searchShowsHotKeysSuggestionsResultsAndHistory() {
		SearchActivity search = open(home, R.id.searchBtn, SearchActivity.class);
		AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.activity_search_gridview);
		// The 7 grid rows include a first label row ahead of the keys.
		Ui.waitFor(() -> rows(hot) == 7);
		assertEquals("热门关键字", text(row(hot, 0), R.id.search_key));
		assertEquals("烘焙", text(row(hot, 2), R.id.search_key));

		EditText keyword = (EditText) search.findViewById(R.id.keyword);
		// Focus is requested before typing so the text change triggers the suggestion list.
		keyword.requestFocus();
		keyword.setText("陶艺");
		ListView lx = (ListView) search.findViewById(R.id.lx_list);
		Ui.waitFor(() -> rows(lx) == 2);
		assertEquals("儿童陶艺体验", text(row(lx, 1), R.id.tv_lx_key));
		// 头一行拿到关键字行回收的视图: 点它不搜那个关键字
		View recycled = lx.getAdapter().getView(1, null, lx);
		// Row 0 is given row 1's view to recycle. performClick returns false only when no click
		// listener runs, so the recycled key view must lose its listener.
		assertFalse(lx.getAdapter().getView(0, recycled, lx).findViewById(R.id.tv_lx_key).performClick());

		row(lx, 1).findViewById(R.id.tv_lx_key).performClick();
		// Moves the main looper 1 second ahead so the delayed search after tapping a suggestion
		// runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ListView results = list(search.getWindow().getDecorView(), R.id.listView);
		Ui.waitFor(() -> rows(results) == 1);
		assertEquals("儿童陶艺体验", keyword.getText().toString());
		assertEquals("儿童陶艺体验", text(row(results, 0), R.id.tv_title));

		// 翻到第2页后换关键字再搜(搜索按钮, 再用键盘的搜索键): 从第1页起
		for (boolean byButton : new boolean[] { true, false }) {
			keyword.setText("北京");
			keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// Each pass loads a full 10-row page, pulls up to 11 rows, then searches again. It
			// expects 1 row, showing the new search started from page 1 for both the button and
			// the keyboard search key.
			Ui.waitFor(() -> rows(results) == 10);
			pullUp(results);
			Ui.waitFor(() -> rows(results) == 11);
			keyword.setText("陶艺");
			if (byButton)
				search.findViewById(R.id.activity_search_img).performClick();
			else
				keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			Ui.settle();
			assertEquals(1, rows(results));
		}

		// 历史记录: 再打开时列出, 最后一行清除
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.lv_list);
		// Three distinct keys were searched (陶艺 and 北京 twice each), so the 4 rows are three keys,
		// newest first, plus the clear row. This also shows repeated keys appear only once.
		assertEquals(4, rows(history));
		assertEquals("陶艺", text(row(history, 0), R.id.tv_key));
		assertEquals("儿童陶艺体验", text(row(history, 2), R.id.tv_key));
		// 输入框有焦点时点历史记录: 只搜索, 不再发联想请求
		again.findViewById(R.id.keyword).requestFocus();
		// The last recorded searchindex.php form is kept so assertSame can show that tapping
		// history sends no new suggestion request.
		Map<String, String> lastLx = ApiStub.server().lastForm("searchindex.php");
		row(history, 0).findViewById(R.id.tv_key).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Ui.settle();
		assertSame(lastLx, ApiStub.server().lastForm("searchindex.php"));
		row(history, 3).findViewById(R.id.tv_key).performClick();
		// The last history row clears the saved keys, leaving key_table empty.
		assertEquals(0, new KeyTableDaoImpl(again).rawQuery("select key from key_table", null).size());
	}

	@Test
	public void emptyOrUnknownSearchIsRefused() {
		SearchActivity search = open(home, R.id.searchBtn, SearchActivity.class);
		search.findViewById(R.id.activity_search_img).performClick();
		// The empty-input toast differs between the search button and the keyboard search key. An
		// unknown keyword gets the server's nothing-found toast.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		EditText keyword = (EditText) search.findViewById(R.id.keyword);
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		keyword.setText("火星");
		search.findViewById(R.id.activity_search_img).performClick();
		Ui.waitFor(() -> "亲，暂时没有哦 我们会努力更新".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void messageRowOpensItsDetail() {
		tab(R.id.activity_main_me);
		MessageActivity messages = open(home, R.id.activity_user_msg_layout, MessageActivity.class);
		ListView lv = list(messages.getWindow().getDecorView(), R.id.listView1);
		Ui.waitFor(() -> rows(lv) == 3);
		View second = row(lv, 1);
		assertEquals("新活动上线", text(second, R.id.tv_title));
		second.findViewById(R.id.rl_layout).performClick();
		MessageDetailsActivity detail = started(messages, MessageDetailsActivity.class);
		View page = detail.getWindow().getDecorView();
		assertEquals("新活动上线", text(page, R.id.tv_title));
		assertEquals("周末亲子烘焙课开放报名", text(page, R.id.tv_desc));
		// The detail page must show the same title, description and time as the tapped row.
		assertEquals(text(second, R.id.tv_time), text(page, R.id.tv_time));
	}

	@Test
	public void minePicShowsTitleAndPictures() {
		tab(R.id.activity_main_me);
		// Waits for the recommendation title on the me tab before opening the page. That page must
		// show the same title and 3 pictures.
		Ui.waitFor(() -> "酷米推荐".equals(text(home.getWindow().getDecorView(), R.id.recomment_tv)));
		MinePicActivity pic = open(home, R.id.iv_minepic, MinePicActivity.class);
		assertEquals("酷米推荐", text(pic.getWindow().getDecorView(), R.id.title));
		assertEquals(3, ((LinearLayout) pic.findViewById(R.id.ll_lyout)).getChildCount());
	}
}
