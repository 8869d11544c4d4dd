/*
 * Shows the collected content list with pull-to-refresh and passes type 0 to the activity: a
 * pull-down asks for a fresh first page, a pull-up for the page after the last. Results come back
 * through the screen methods. They share one adapter and set the pull mode from the total count.
 */
package com.evrelin.client.other.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.CollectAcVO;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.other.CollectActivity;
import com.evrelin.client.other.adapter.CollectAcAdapter;
import com.evrelin.client.view.LProgressBar;

import java.util.List;

public class CollectContentView extends LinearLayout {
	private TextView tv_1;
	private View view;
	private PullToRefreshListView listView;
	private LProgressBar progressBar;
	private CollectActivity activity;
	private CollectAcAdapter adapter;
	//分页
		private int page = 1;
	
	public CollectContentView(CollectActivity activity) {
		super(activity);
		this.activity=activity;
		view=LayoutInflater.from(activity).inflate(R.layout.collect_content_view, this);
		init();
	}

	private void init() {
		listView=(PullToRefreshListView) view.findViewById(R.id.listview);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				activity.refresh(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = page + 1;
				activity.loadMore(0, page);
			}
		});
		// Pulling stays off until isPaging runs on the first non-empty result.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		progressBar=(LProgressBar) view.findViewById(R.id.loadingBar);
		tv_1=(TextView) view.findViewById(R.id.tv_1);
		listView.setVisibility(View.GONE);
	
		
	}

	/**
	 * Replaces the adapter outright with the given list and shows it, without touching the pull
	 * mode.
	 */
	public void initScreenDB(List<CollectAcVO> list) {
		progressBar.setVisibility(View.GONE);
		tv_1.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
			adapter = new CollectAcAdapter(activity, list);
			listView.setAdapter(adapter);
		
	}
	
	/**
	 * Reuses the existing adapter when there is one; null or empty input shows the loading bar and
	 * tv_1 instead of the list.
	 */
	public void initScreen(List<CollectAcVO> list, int total) {
		if (list != null && list.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tv_1.setVisibility(View.GONE);

			if (adapter == null) {
				adapter = new CollectAcAdapter(activity, list);
				listView.setAdapter(adapter);
			} else {
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
			isPaging(total, adapter.getData().size());
		} else {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tv_1.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Ends the pull-down spinner before swapping in the refreshed rows.
	 */
	public void refreshScreen(List<CollectAcVO> list, int total) {
		listView.onRefreshComplete();
		if (list != null && list.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new CollectAcAdapter(activity, list);
				listView.setAdapter(adapter);
			} else {
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
			isPaging(total, adapter.getData().size());
		} else {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tv_1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Adds rows after the existing ones, so paging compares the total with the combined count; for
	 * example, 20 held plus 10 loaded against a total of 30 leaves only pull-down.
	 */
	public void loadScreen(List<CollectAcVO> list, int total) {
		listView.onRefreshComplete();
		if (list != null && list.size() > 0) {
			if (adapter == null) {
				adapter = new CollectAcAdapter(activity, list);
				listView.setAdapter(adapter);
			} else {
				adapter.addData(list);
				adapter.notifyDataSetChanged();
			}
			isPaging(total, adapter.getData().size());
		} 
	}
	/**
	 * A total above currentTotal enables both pulls; a total at or below it leaves only pull-down.
	 */
	private void isPaging(int total, int currentTotal) {
		if (total > currentTotal)
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		if (total <= currentTotal)
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

	}
}
