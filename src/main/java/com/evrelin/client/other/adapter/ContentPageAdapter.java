/*
 * Same pager behavior as CollectPagerAdapter, with no additions.
 */
package com.evrelin.client.other.adapter;

import android.view.View;

import java.util.List;

public class ContentPageAdapter extends CollectPagerAdapter {

	public ContentPageAdapter(List<View> list) {
		super(list);
	}
}
