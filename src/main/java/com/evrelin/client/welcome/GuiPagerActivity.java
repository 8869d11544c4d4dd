/*
 * Shows a three-page guide in a ViewPager with a row of dots under it, one dot per page. init
 * fills the page list, adds the dots and marks dot 0, then sets the adapter and a page-change
 * listener that moves the highlight. The button on the third page leaves the guide for
 * HomeActivity.
 */
package com.evrelin.client.welcome;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.other.adapter.CollectPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页
 */
public class GuiPagerActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vPager;
	private LinearLayout tabGuideBar;
	private List<View> list = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gui);
		init();
	}

	private void init() {
		vPager = (ViewPager) findViewById(R.id.vPager);
		tabGuideBar = (LinearLayout) findViewById(R.id.tabGuideBar);
		list.add(mInflater.inflate(R.layout.vpager1, null));
		list.add(mInflater.inflate(R.layout.vpager2, null));
		View last = mInflater.inflate(R.layout.vpager3, null);
		last.findViewById(R.id.btn).setOnClickListener(this);
		list.add(last);
		for (int i = 0; i < list.size(); i++) {
			ImageView dot = new ImageView(this);
			// These sizes and margins are raw pixels; a dot has no image, only the background that
			// setDot gives it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(10, 0, 10, 0);
			tabGuideBar.addView(dot, params);
		}
		// The first dot is marked here because the listener only fires on later page selections.
		setDot(0);
		vPager.setAdapter(new CollectPagerAdapter(list));
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setDot(position);
			}
		});
	}

	private void setDot(int position) {
		for (int i = 0; i < tabGuideBar.getChildCount(); i++) {
			tabGuideBar.getChildAt(i).setBackgroundResource(
					i == position ? R.drawable.tab_guide_selected : R.drawable.tab_guide_normal);
		}
	}

	@Override
	public void onClick(View v) {
		intent(HomeActivity.class);
		// Finishing takes the guide off the back stack, so back from HomeActivity does not return
		// here.
		finish();
	}
}
