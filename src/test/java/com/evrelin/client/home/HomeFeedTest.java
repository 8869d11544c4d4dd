/*
 * Opens HomeActivity against the ApiStub server and checks its list: four activity titles, two
 * topic rows and four pager dots. It then taps rows, the ad of type 99, the search button and the
 * third category, and reads each started screen from the shadow's queue of started intents.
 */
package com.evrelin.client.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelin.ApiStub;
import com.evrelin.Ui;
import com.evrelin.base.vo.AcBean;
import com.evrelin.base.vo.AdBean;
import com.evrelin.base.vo.RcBean;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.example.kumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J05: the home tab shows the server's ads, activity and topic rows; taps open their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	private HomeActivity home;

	/** "Screen extra" of the screen the last tap started. */
	private String opened(String key) {
		// Pops the oldest started intent not yet read, so every tap must be checked in the order
		// it happened.
		Intent i = shadowOf(home).getNextStartedActivity();
		String name = i.getComponent().getClassName();
		// Gives the simple class name, a space and the extra's value; a null key leaves only the
		// trailing space, as in "SearchActivity ".
		return name.substring(name.lastIndexOf('.') + 1) + " " + (key == null ? "" : i.getExtras().get(key));
	}

	private void tapRow(ListView lv, String id) {
		ListAdapter a = lv.getAdapter();
		for (int p = 0; p < a.getCount(); p++) {
			Object o = a.getItem(p);
			// && binds tighter than ||, so this matches an AcBean or an RcBean with that id; the
			// matching row gets a fresh view and is clicked with p as both position and id.
			if (o instanceof AcBean && ((AcBean) o).getId().equals(id) || o instanceof RcBean && ((RcBean) o).getId().equals(id))
				lv.performItemClick(a.getView(p, null, lv), p, p);
		}
	}

	@Test
	public void feedRowsAdsAndHeaderOpenTheirScreens() {
		String base = ApiStub.server().baseUrl();
		// The seed must change before HomeActivity starts, because setup sends the first request.
		ApiStub.server().seed().getAsJsonArray("articles").get(0).getAsJsonObject().addProperty("lat", ""); // 活动101没有坐标
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
		// Six rows after the headers: the four AcBean rows and the two RcBean rows counted below.
		Ui.waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() == 6);
		Ui.settle();

		List<String> titles = new ArrayList<String>();
		int topics = 0;
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			Object o = lv.getAdapter().getItem(p);
			if (o instanceof AcBean)
				titles.add(((TextView) lv.getAdapter().getView(p, null, lv).findViewById(R.id.title)).getText().toString());
			topics += o instanceof RcBean ? 1 : 0;
		}
		assertEquals("[周末亲子烘焙课, 奥森公园亲子徒步, 科技馆亲子探索日, 绘本推荐：睡前故事十本]", titles.toString());
		assertEquals(2, topics);
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.activity_home_pager_index)).getChildCount());

		tapRow(lv, "101");
		assertEquals("AcDetailsActivity 101", opened("id"));
		tapRow(lv, "110");
		assertEquals("ContentDetailsActivity 110", opened("id"));
		tapRow(lv, "202");
		assertEquals("SpecialListActivity 202", opened("id"));

		ViewGroup pager = (ViewGroup) home.findViewById(R.id.activity_home_pager);
		for (int c = 0; c < pager.getChildCount(); c++) {
			View page = pager.getChildAt(c);
			// Each pager page carries its AdBean as its tag; only the ad of type 99 is clicked.
			if (((AdBean) page.getTag()).getType() == 99)
				page.performClick();
		}
		// base + "p/" is the mall address that ApiStub sets, so the ad opens a page.php url there.
		assertEquals("WebViewActivity " + base + "p/page.php?id=401", opened("url"));

		home.findViewById(R.id.searchBtn).performClick();
		assertEquals("SearchActivity ", opened(null));
		home.findViewById(R.id.type3).performClick();
		assertEquals("ClassifyActivity 2", opened("pos"));
	}
}
