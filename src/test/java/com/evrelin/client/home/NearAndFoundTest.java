/*
 * Drives the two nearby-map screens and the found tab against the ApiStub server. located stores a
 * GPS fix before setup so that the first location lookup finds it. The map tests wait for markers,
 * click one and read the card dialog, while the found test clicks each entry and checks through
 * clickStarts the intent it starts.
 */
package com.evrelin.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.evrelin.ApiStub;
import com.evrelin.Ui;
import com.evrelin.client.baiduMap.NearActivity;
import com.evrelin.client.baiduMap.NewNearActivity;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.CityActivity;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.other.LoginActivity;
import com.evrelin.client.other.SearchActivity;
import com.evrelin.client.time.TimeActivity;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.ui.activity.WebViewActivity;
import com.evrelin.ui.activity.YuerListActivity;
import com.example.kumi.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J09 nearby map, J10 found tab. */
@RunWith(RobolectricTestRunner.class)
public class NearAndFoundTest {

	@Test
	public void aFixPutsNearbyActivitiesOnTheMapAndACardOpensThem() {
		NewNearActivity near = located(Robolectric.buildActivity(NewNearActivity.class));
		BaiduMap map = ((MapView) near.findViewById(R.id.bmapView)).getMap();
		// Markers appear only after the near request is answered on its thread and the main looper
		// hands the result to the map; waitFor keeps idling the looper until then.
		Ui.waitFor(() -> map.getMarkers().size() > 0);
		assertEquals(5, map.getMarkers().size()); // 10公里内的5个活动
		Marker first = map.getMarkers().get(0);
		assertEquals(39.933, first.getPosition().latitude, 1e-6);
		assertEquals(116.423, first.getPosition().longitude, 1e-6);

		// Calls the map's listener directly; the icons then change so that only the clicked marker
		// shows the pressed drawable.
		map.getOnMarkerClickListener().onMarkerClick(first);
		assertEquals(R.drawable.ac_location_press, first.getIcon().resId);
		assertEquals(R.drawable.ac_location_normal, map.getMarkers().get(1).getIcon().resId);
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card.isShowing());
		assertEquals("周末亲子烘焙课", text(card, R.id.tv_title));
		assertEquals("<2.6km", text(card, R.id.tv_range));
		assertEquals("50.00", text(card, R.id.tv_new_price));
		// Clicking the card's activity node starts AcDetailsActivity with the marker's activity
		// id.
		card.findViewById(R.id.acNode).performClick();
		Intent details = shadowOf(near).getNextStartedActivity();
		assertEquals(AcDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("id"));

		near.findViewById(R.id.activity_near_location_img).performClick(); // 重新定位, 请求结束前不能再点
		assertFalse(near.findViewById(R.id.activity_near_location_img).isEnabled());
		Ui.waitFor(() -> near.findViewById(R.id.activity_near_location_img).isEnabled());
		assertEquals(5, map.getMarkers().size()); // 旧的标记已换掉
	}

	@Test
	public void nearActivityMarkerShowsItsCard() {
		NearActivity near = located(Robolectric.buildActivity(NearActivity.class));
		BaiduMap map = ((MapView) near.findViewById(R.id.bmapView)).getMap();
		Ui.waitFor(() -> map.getMarkers().size() > 0);
		// Checks that the near.php request carried a _t_ within 60 seconds of the current time.
		ApiStub.assertSentNow("near.php");
		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("周末亲子烘焙课", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
	}

	/** 定位在天安门附近, 再打开地图页 */
	private static <T extends Activity> T located(ActivityController<T> c) {
		// Starts the server and sets its addresses before the activity sends its first request.
		ApiStub.server();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.915);
		here.setLongitude(116.404);
		// The fix has to be stored before setup, which runs the activity's creation and its
		// location lookup.
		shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		return c.setup().get();
	}

	@Test
	public void foundShowsLikesBannersAndEntries() {
		ApiStub.server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Idling runs the work queued by the click before the tab's views are looked up.
		home.findViewById(R.id.activity_main_found).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView likes = (RecyclerView) home.findViewById(R.id.recyclerView);
		Ui.waitFor(() -> likes.getAdapter().getItemCount() == 3);
		// Idling 100 ms lets the RecyclerView lay out its rows, since getChildAt only sees
		// attached children.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("周末亲子烘焙课", text(likes.getChildAt(0), R.id.tv));
		assertEquals("绘本推荐：睡前故事十本", text(likes.getChildAt(2), R.id.tv));
		assertEquals("101", clickStarts(home, likes.getChildAt(0), AcDetailsActivity.class).getStringExtra("id"));
		assertEquals("110", clickStarts(home, likes.getChildAt(2), ContentDetailsActivity.class).getStringExtra("id"));

		Intent yuer = clickStarts(home, home.findViewById(R.id.yuer_img), WebViewActivity.class);
		assertEquals("如何培养孩子的专注力", yuer.getStringExtra("title"));
		assertTrue(yuer.getStringExtra("url").endsWith("p/page.php?id=401"));
		assertTrue(yuer.getBooleanExtra("isShare", false));
		assertEquals("冬季童装特卖", clickStarts(home, home.findViewById(R.id.gouwu1), WebViewActivity.class).getStringExtra("title"));
		Intent gouwu2 = clickStarts(home, home.findViewById(R.id.gouwu2), WebViewActivity.class);
		assertEquals("益智玩具专场", gouwu2.getStringExtra("title"));
		// A default of true means this check passes only if the isShare extra is present and
		// false.
		assertFalse(gouwu2.getBooleanExtra("isShare", true));

		clickStarts(home, home.findViewById(R.id.near_layout), NewNearActivity.class);
		clickStarts(home, home.findViewById(R.id.more), YuerListActivity.class);
		View found = (View) home.findViewById(R.id.scrollview).getParent(); // 首页也有同名的搜索和城市
		clickStarts(home, found.findViewById(R.id.searchBtn), SearchActivity.class);
		clickStarts(home, found.findViewById(R.id.tv_city), CityActivity.class);

		// 下拉后没有育儿和购物条目: 点这几张图不打开页面
		ApiStub.server().seed().getAsJsonObject("found").addProperty("yuer", 0);
		JsonArray gouwu = ApiStub.server().seed().getAsJsonArray("gouwu");
		while (gouwu.size() > 0)
			gouwu.remove(0);
		// Dragging down from the top of the scroll view refreshes the found tab with the changed
		// seed; settle waits for the request thread and for its answer to reach the screen.
		Ui.drag(home.findViewById(R.id.scrollview), 50, 400);
		Ui.settle();
		for (int id : new int[] { R.id.yuer_img, R.id.gouwu1, R.id.gouwu2 }) {
			home.findViewById(id).performClick();
			// getNextStartedActivity returns null when nothing has started since the last read.
			assertEquals(null, shadowOf(home).getNextStartedActivity());
		}

		// 玩美时光要先登录
		assertEquals(0, clickStarts(home, home.findViewById(R.id.time_layout), LoginActivity.class).getIntExtra("action", -1));
		// The -1 default in the check above means LoginActivity must receive an action extra of 0;
		// once a uid is stored, the same tap opens TimeActivity.
		UtilSPutil.getInstance(home).setString("uid", "1");
		clickStarts(home, home.findViewById(R.id.time_layout), TimeActivity.class);
	}

	/**
	 * Clicks the view, pops the next started intent and asserts its target class; a click that
	 * started nothing ends in a NullPointerException here.
	 */
	private static Intent clickStarts(Activity act, View view, Class<?> target) {
		view.performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * The Dialog and View overloads both read a TextView's text by id.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
