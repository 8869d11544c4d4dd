package com.evrelin.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrelin.ApiStub;
import com.evrelin.Ui;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.uitl.UtilKumi;
import com.evrelin.client.uitl.UtilSPutil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import apistub.ApiServer;

/** J03: start, exit and return reach counts.php. J04: a connectivity broadcast sets AppData.isShow. */
@RunWith(RobolectricTestRunner.class)
public class StatsAndNetworkTest {

	/** The types counts.php received since the first n forms, in the order they came. */
	private static String types(ApiServer api, int n) {
		List<Map<String, String>> s = api.stats();
		StringBuilder b = new StringBuilder();
		for (Map<String, String> e : s.subList(n, s.size()))
			b.append(e.get("type"));
		return b.toString();
	}

	@Test
	public void startExitAndReturnReachCounts() {
		ApiServer api = ApiStub.server();
		int n = api.stats().size();
		// a first start reports the start (1) and, with no pause stored, a return (3)
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Ui.waitFor(() -> types(api, n).length() == 2);
		assertTrue(types(api, n).contains("1") && types(api, n).contains("3"));
		// 30 s after a pause: the exit (2)
		home.pause();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		Ui.waitFor(() -> types(api, n).length() == 3);
		// back after more than 30 s away: a return (3)
		UtilKumi.savePreference("oldTime", System.currentTimeMillis() - 31000);
		home.resume();
		Ui.waitFor(() -> types(api, n).length() == 4);
		// back within 30 s: no return, and no exit when the 30 s run out
		home.pause();
		home.resume();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		home.pause();
		UtilKumi.savePreference("oldTime", System.currentTimeMillis() - 31000);
		home.resume();
		Ui.waitFor(() -> types(api, n).length() >= 5);
		assertEquals("233", types(api, n).substring(2));
	}

	@Test
	public void connectivityChangeDecidesImageLoading() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		UtilSPutil.getInstance(app).setBoolean("show", false);
		// mobile data: the "show" setting decides
		net(cm, ConnectivityManager.TYPE_MOBILE, true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertFalse(AppData.isShow);
		assertEquals("打开", ShadowToast.getTextOfLatestToast());
		// wifi only: images load
		net(cm, ConnectivityManager.TYPE_MOBILE, false);
		net(cm, ConnectivityManager.TYPE_WIFI, true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertTrue(AppData.isShow);
		// a tablet with no mobile radio: images load
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		AppData.isShow = false;
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertTrue(AppData.isShow);
	}

	private static void net(ConnectivityManager cm, int type, boolean on) {
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}
}
