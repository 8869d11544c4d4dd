package com.evrelin.client.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.evrelin.ApiStub;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.home.fragment.HomeFragment;
import com.example.kumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J01: the launcher shows the splash, then the guide on a first run and the home tab on later runs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Intent splash() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideThenHome() {
		ApiStub.server();
		Intent guide = splash();
		assertEquals(GuiPagerActivity.class.getName(), guide.getComponent().getClassName());
		GuiPagerActivity gui = Robolectric.buildActivity(GuiPagerActivity.class, guide).setup().get();
		((ViewPager) gui.findViewById(R.id.vPager)).setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		gui.findViewById(R.id.btn).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(gui).getNextStartedActivity().getComponent().getClassName());

		Intent later = splash();
		assertEquals(HomeActivity.class.getName(), later.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, later).setup().get();
		boolean homeTab = false;
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			homeTab |= f instanceof HomeFragment && f.isVisible();
		assertTrue(homeTab);
	}
}
