/*
 * Covers HomeActivity's tabs and back key, the paged activity list with sort and filter, and the
 * paged topic list and topic page with likes, all against the ApiStub server. Pages load on
 * request threads, so each step pulls with the helpers and then waits with Ui.waitFor until the
 * row count or a text changes. rows reads the adapter inside the header wrapper, and count gives
 * -1 before any adapter is set. reset undoes the page-size and seed changes after each test.
 */
package com.evrelin.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelin.Ui;
import com.evrelin.ApiStub;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.home.fragment.AcFragment;
import com.evrelin.client.home.fragment.FoundFragment;
import com.evrelin.client.home.fragment.HomeFragment;
import com.evrelin.client.home.fragment.NearFragment;
import com.evrelin.client.home.fragment.RecommendFragment;
import com.evrelin.client.home.fragment.UserFragment;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.AcListActivity;
import com.evrelin.client.other.RcListActivity;
import com.evrelin.client.other.SpecialListActivity;
import com.example.kumi.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J02 tabs, J06 activity list, J07 topic list, J08 topic page. */
@RunWith(RobolectricTestRunner.class)
public class TabsAndListsTest {

	@After
	public void reset() {
		// Restores the page size and activity 101's coordinate, which several tests change, so
		// that the next test sees the values the others expect.
		AppData.PAGE_SIZE = 10;
		ac101().addProperty("lat", "39.9330");
	}

	/** 服务器数据里的活动101 */
	private static JsonObject ac101() {
		return ApiStub.server().seed().getAsJsonArray("articles").get(0).getAsJsonObject();
	}

	@Test
	public void tabsShowTheirFragmentAndBackTwiceLeaves() {
		ApiStub.server();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		assertEquals(HomeFragment.class, shown(home));
		// Each tab id is paired by index with the fragment it must show; the last tab goes back to
		// home.
		int[] tabs = { R.id.activity_main_ac, R.id.activity_main_recommend, R.id.activity_main_near, R.id.activity_main_me,
				R.id.activity_main_found, R.id.activity_main_home };
		Class<?>[] fragments = { AcFragment.class, RecommendFragment.class, NearFragment.class, UserFragment.class,
				FoundFragment.class, HomeFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			assertEquals(fragments[i], shown(home));
			assertFalse(home.findViewById(tabs[i]).isClickable());
			if (i > 0) // 上一个标签不再是白底
				assertEquals(null, home.findViewById(tabs[i - 1]).getBackground());
		}
		assertEquals(home.getResources().getColor(R.color.menu_txt_color), ((TextView) home.findViewById(R.id.home_txt)).getCurrentTextColor());
		assertEquals(home.getResources().getColor(R.color.menu_txt_color_default), ((TextView) home.findViewById(R.id.ac_txt)).getCurrentTextColor());
		assertEquals(R.drawable.ft_home_selected_ic, icon(home, R.id.home_img));
		home.findViewById(R.id.activity_main_me).performClick();
		assertEquals(R.drawable.ft_person_selected_ic, icon(home, R.id.me_img));
		assertEquals(R.drawable.ft_home_normal_ic, icon(home, R.id.home_img));
		home.findViewById(R.id.activity_main_found).performClick();
		assertEquals(R.drawable.ft_found_selected_ic, icon(home, R.id.found_img));
		assertEquals(R.drawable.ft_person_normal_ic, icon(home, R.id.me_img));
		c.recreate(); // 旋转后重建: 找回恢复的页面, 只显示首页
		home = c.get();
		assertEquals(HomeFragment.class, shown(home));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with a toast; the second, sent right after it, finishes
		// the activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void activityListPagesRefreshesSortsAndFilters() throws InterruptedException {
		ApiStub.server();
		// With three rows per page, paging shows up in a few seed activities: 3 rows, then 6, then
		// 8.
		AppData.PAGE_SIZE = 3;
		ac101().addProperty("lat", ""); // 没有坐标的活动不显示距离
		AcListActivity act = Robolectric.buildActivity(AcListActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.listView1);
		// waitFor idles the main looper until the first page's rows reach the adapter; settle then
		// waits for any request still running.
		Ui.waitFor(() -> count(list) == 3);
		Ui.settle();
		assertEquals(Arrays.asList("周末亲子烘焙课", "奥森公园亲子徒步", "儿童陶艺体验"), texts(list, R.id.tv_title));
		assertEquals("", texts(list, R.id.tv_range).get(0));
		assertEquals(View.GONE, act.findViewById(R.id.progressBar1).getVisibility());

		pullUp(list); // 上拉: 第2页接在第1页后面
		Ui.waitFor(() -> count(list) == 6);
		assertEquals("周末亲子烘焙课", texts(list, R.id.tv_title).get(0));
		assertEquals("科技馆亲子探索日", texts(list, R.id.tv_title).get(5));
		pullUpOffline(list); // 失败的上拉不跳过第3页
		pullUp(list);
		// 8, not 9: page 3 holds only two rows, and it is page 3 rather than page 4 because the
		// failed pull did not move the page on.
		Ui.waitFor(() -> count(list) == 8);
		pullDown(list); // 下拉: 回到第1页
		Ui.waitFor(() -> count(list) == 3);

		pullUp(list); // 第2页的答复还没处理就换了排序: 仍接在后面
		answered();
		synchronized (ApiStub.server()) { // 排序的请求等在服务器
			act.findViewById(R.id.order_layout).performClick();
			pick(1); // 最热
			// pick's idle applied the queued page-2 answer, appending it for six rows, while the
			// server still holds the sort request.
			assertEquals(6, count(list));
		}
		// Leaving the synchronized block frees the server, and the sort's first page then replaces
		// the rows.
		Ui.waitFor(() -> texts(list, R.id.tv_title).get(0).equals("植物园春季自然课"));
		assertEquals(0xFF999999, ((TextView) act.findViewById(R.id.order_tv)).getCurrentTextColor());
		pullUp(list); // 新的排序从第1页起
		Ui.waitFor(() -> count(list) == 6);

		act.findViewById(R.id.filter_layout).performClick();
		assertEquals(0xFF0FC4CB, ((TextView) act.findViewById(R.id.filter_tv)).getCurrentTextColor());
		pick(1); // 热门
		// Filtering replaces the rows with exactly the three that the server returns for this
		// choice.
		Ui.waitFor(() -> texts(list, R.id.tv_title).equals(Arrays.asList("奥森公园亲子徒步", "科技馆亲子探索日", "周末亲子烘焙课")));

		// The row view is built fresh from the wrapped adapter, and a click on its acNode opens
		// the first filtered activity, 102.
		rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.acNode).performClick();
		assertEquals("102", openedId(act, AcDetailsActivity.class));
	}

	@Test
	public void topicListPagesAndOpensATopic() {
		ApiStub.server();
		AppData.PAGE_SIZE = 0; // 第一次没有数据, 下拉才有
		// Deletes the file under AppData.filePath named after the topic-list request, so an answer
		// saved there earlier cannot fill the list.
		new File(AppData.filePath, "positionlist.php").delete();
		ActivityController<RcListActivity> c = Robolectric.buildActivity(RcListActivity.class).setup();
		RcListActivity act = c.get();
		PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.gridView1);
		Ui.settle();
		// The page size is raised only after the first, empty load, so the pull below gets three
		// topics.
		AppData.PAGE_SIZE = 3;
		pullDown(list);
		Ui.waitFor(() -> count(list) == 3);
		assertEquals(Arrays.asList("33", "18", "9"), texts(list, R.id.tv_like));
		pullUpOffline(list); // 失败的上拉不跳过第2页
		pullUp(list);
		// Four rows: the seed has one topic past the first page.
		Ui.waitFor(() -> count(list) == 4);
		c.pause().resume(); // 回到这页从第1页起, 再上拉是第2页
		Ui.waitFor(() -> count(list) == 3);
		pullUp(list);
		Ui.waitFor(() -> count(list) == 4);
		pullDown(list); // 上拉结束后还能下拉刷新
		Ui.waitFor(() -> count(list) == 3);

		rows(list).getView(1, null, list.getRefreshableView()).findViewById(R.id.rl_layout).performClick();
		assertEquals("202", openedId(act, SpecialListActivity.class));
	}

	@Test
	public void topicPageShowsContentActivitiesAndTakesALike() {
		ApiStub.server();
		ac101().addProperty("lat", ""); // 没有坐标的活动不显示距离
		SpecialListActivity page = topic("201");
		TextView likes = likes(page);
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.listView1);
		// The page is ready once the title is filled and the list has an adapter; rows returns
		// null before that.
		Ui.waitFor(() -> ((TextView) page.findViewById(R.id.title)).getText().toString().equals("周末去哪儿") && rows(list) != null);
		Ui.settle();
		assertEquals("", texts(list, R.id.ac_item_distance).get(0));
		assertEquals("33", likes.getText().toString());
		LinearLayout content = (LinearLayout) page.findViewById(R.id.ll_content);
		assertEquals(3, content.getChildCount()); // 标题, 说明, 一张图
		assertEquals("编辑推荐", ((TextView) content.getChildAt(0)).getText().toString());
		assertTrue(content.getChildAt(2) instanceof ImageView);
		assertEquals(Arrays.asList("周末亲子烘焙课", "奥森公园亲子徒步", "科技馆亲子探索日"), texts(list, R.id.ac_item_title));

		// A like adds one to the count and re-enables the button once it is answered; a second
		// click takes the like back.
		page.findViewById(R.id.fl_like).performClick();
		Ui.waitFor(() -> likes.getText().toString().equals("34"));
		assertTrue(page.findViewById(R.id.fl_like).isEnabled());
		SpecialListActivity again = topic("201"); // 服务器记住了
		Ui.waitFor(() -> likes(again).getText().toString().equals("34"));
		page.findViewById(R.id.fl_like).performClick(); // 再点取消
		Ui.waitFor(() -> likes.getText().toString().equals("33"));

		rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.ac_item_layout).performClick();
		assertEquals("101", openedId(page, AcDetailsActivity.class));
	}

	@Test
	public void topicFirstLoadedOfflineRefreshesLater() {
		ApiStub.server();
		// Ui.network(false) clears the active network that the app's requests check, so this first
		// load fails.
		Ui.network(false);
		SpecialListActivity page = topic("202");
		Ui.settle();
		// 第一次加载失败, 有网以后下拉刷新
		Ui.network(true);
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.listView1);
		pullDown(list);
		Ui.waitFor(() -> count(list) > 0);
		assertEquals("手工达人养成记", ((TextView) page.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void unknownTopicShowsTheServersRefusal() {
		ApiStub.server();
		SpecialListActivity page = topic("999");
		Ui.waitFor(() -> "专题不存在".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.fl_like).performClick();
		Ui.waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
		// For id 999 the server's refusal reaches the screen only as a toast; the like count stays
		// 0 and the button is enabled again after the like is refused.
		assertEquals("0", likes(page).getText().toString());
		assertTrue(page.findViewById(R.id.fl_like).isEnabled());
	}

	/** 打开的页面和它收到的id */
	private static String openedId(Activity from, Class<?> target) {
		// Pops the next started intent, asserts its target and returns its id extra.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		return next.getStringExtra("id");
	}

	private static SpecialListActivity topic(String id) {
		// Builds SpecialListActivity with the id extra and runs setup, which sends the page's
		// first request.
		Intent intent = new Intent().putExtra("id", id);
		return Robolectric.buildActivity(SpecialListActivity.class, intent).setup().get();
	}

	private static TextView likes(SpecialListActivity page) {
		// tv_like is looked up inside fl_like, the view whose click sends the like.
		return (TextView) page.findViewById(R.id.fl_like).findViewById(R.id.tv_like);
	}

	private static Class<?> shown(HomeActivity home) {
		// Idling first runs pending fragment transactions; the loop then asserts that at most one
		// fragment is visible and returns null when none is.
		shadowOf(Looper.getMainLooper()).idle();
		Class<?> shown = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f.isVisible()) {
				assertEquals(null, shown);
				shown = f.getClass();
			}
		return shown;
	}

	private static int icon(Activity act, int id) {
		// The shadow records which drawable resource the ImageView's current drawable came from,
		// so selected and normal icons are told apart by resource id.
		return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** 弹出的排序/筛选列表里点第pos项 */
	private static void pick(int pos) {
		// The sort and filter choices live in a popup window, found as the application's latest
		// one.
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		// Clicks the view at pos, with pos as the position and 0 as the id, then idles so that the
		// choice and any queued answers run.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListAdapter rows(PullToRefreshListView list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		// The list wraps its adapter with header and footer views; null means no adapter has been
		// set yet.
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	private static int count(PullToRefreshListView list) {
		return rows(list) == null ? -1 : rows(list).getCount();
	}

	private static List<String> texts(PullToRefreshListView list, int id) {
		List<String> r = new ArrayList<String>();
		// Each row is built from the adapter rather than taken from the screen, so rows out of
		// view are read too.
		for (int i = 0; i < rows(list).getCount(); i++)
			r.add(((TextView) rows(list).getView(i, null, list.getRefreshableView()).findViewById(id)).getText().toString());
		return r;
	}

	/** 先把列表滚到底再上拉 */
	private static void pullUp(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		settle();
		// Selecting the last position scrolls the list to its end, where an upward drag is a pull
		// from the end; settle on both sides lets layout catch up.
		lv.setSelection(lv.getCount() - 1);
		settle();
		Ui.drag(list, 300, 50);
	}

	/** 断网时上拉一次, 失败后恢复网络 */
	private static void pullUpOffline(PullToRefreshListView list) {
		Ui.network(false);
		pullUp(list);
		Ui.settle();
		// Ui.settle lets the failed request finish and its result reach the list before the
		// network comes back.
		Ui.network(true);
	}

	/** 等请求线程都结束, 不运行主线程: 答复还没交给页面 */
	private static void answered() throws InterruptedException {
		// Waits at most 500 times 20 ms, about 10 seconds, for threads whose class name contains
		// "Manager"; after that it returns without failing.
		for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().contains("Manager")); i++)
			Thread.sleep(20);
	}

	/** 先回到顶部再下拉 */
	private static void pullDown(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		settle();
		// Scrolls up 100 px at a time, at most 50 times, until the first row is shown, so the drag
		// below pulls from the top.
		for (int i = 0; i < 50 && lv.getFirstVisiblePosition() > 0; i++)
			lv.scrollListBy(-100);
		Ui.drag(list, 50, 300);
	}

	/** 让列表按新数据排好 */
	private static void settle() {
		// Moves the main looper's clock on by 100 ms and runs what falls due; unlike Ui.settle, it
		// does not wait for request threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

}
