/*
 * Checks which refresh callbacks a pull fires. pullList builds a two-row list for each Mode, drags
 * it down and then up, and returns the callback names in order. A ScrollView with a single-method
 * listener shows that the default mode allows only a pull from the top. Each listener completes
 * its refresh at once so that the next drag can start a new one.
 */
package com.evrelin.client.common.view.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.evrelin.Ui;
import com.evrelin.client.common.view.listview.PullToRefreshBase.Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

	/**
	 * JUnit makes a new test instance, and so a new activity, for each test method; show puts
	 * every view under test into it.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Holds callback names, each with a trailing space; it is cleared before every scenario and
	 * trimmed when read, so BOTH yields "down up".
	 */
	private final StringBuilder calls = new StringBuilder();

	/** 顶部下拉、底部上拉各调哪个回调, 由Mode决定 */
	@Test
	public void pullCallsListenerTheModeAllows() {
		assertEquals("", pullList(Mode.DISABLED));
		assertEquals("down", pullList(Mode.PULL_FROM_START));
		assertEquals("up", pullList(Mode.PULL_FROM_END));
		assertEquals("down up", pullList(Mode.BOTH));

		// FoundFragment: ScrollView + OnRefreshListener, 不设Mode时只能下拉
		calls.setLength(0);
		PullToRefreshScrollView scroll = new PullToRefreshScrollView(activity);
		// The child ends up inside the refreshable ScrollView, as the child-count check below
		// confirms.
		scroll.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				calls.append("refresh ");
				refreshView.onRefreshComplete();
			}
		});
		show(scroll);
		assertEquals(1, scroll.getRefreshableView().getChildCount());
		Ui.drag(scroll, 50, 300);
		Ui.drag(scroll, 300, 50);
		assertEquals("refresh", calls.toString().trim());
	}

	private String pullList(Mode mode) {
		calls.setLength(0);
		PullToRefreshListView list = new PullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setMode(mode);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.append("down ");
				refreshView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.append("up ");
				refreshView.onRefreshComplete();
			}
		});
		show(list);
		// 加载行是第0行(ElectronicActivity按position-1取数据)
		assertEquals("a", list.getRefreshableView().getItemAtPosition(1));
		// Two rows fit on the screen, so the list is at both its start and its end: the first drag
		// pulls from the top and the second from the bottom.
		Ui.drag(list, 50, 300);
		Ui.drag(list, 300, 50);
		return calls.toString().trim();
	}

	private void show(View view) {
		activity.setContentView(view);
		// Idling the main looper lets layout run, so the drags hit measured views.
		shadowOf(Looper.getMainLooper()).idle();
	}

}
