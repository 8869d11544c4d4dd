/*
 * Shows the collected-item list with pull-to-refresh: pulling down asks the activity to refresh
 * with type 1, and pulling up asks it for the next page. The activity answers through
 * initScreenDB, initScreen, refreshScreen or loadScreen. These create or update one shared
 * adapter, then set the pull mode by comparing the server total with the rows held.
 */
package com.evrelin.client.other.view;

import android.content.Context;
import android.util.AttributeSet;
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

public class CollectAcView extends LinearLayout {
	private TextView tv_1;
	private View view;
	private PullToRefreshListView listView;
	private LProgressBar progressBar;
	private CollectActivity activity;
	private CollectAcAdapter adapter;
	//分页
	private int page = 1;

	public CollectAcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollectAcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor inflates the layout and runs init; the other two do neither.
	 */
	public CollectAcView(CollectActivity activity) {
		super(activity);
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(
				R.layout.collect_activity_view, this);
		init();
	}

	private void init() {
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				activity.refresh(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = page + 1;
				activity.loadMore(1, page);
			}
		});
		// Both pulls stay off until isPaging picks a mode after a non-empty result.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		progressBar = (LProgressBar) view.findViewById(R.id.loadingBar);
		tv_1 = (TextView) view.findViewById(R.id.tv_1);
		listView.setVisibility(View.GONE);

	}

	/**
	 * Builds a new adapter every time, replacing any earlier one, and leaves the pull mode as it
	 * was because isPaging is not called.
	 */
	public void initScreenDB(List<CollectAcVO> list) {
		progressBar.setVisibility(View.GONE);
		tv_1.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
			adapter = new CollectAcAdapter(activity, list);
			listView.setAdapter(adapter);
		
	}

	/**
	 * A null or empty list hides the list and shows the progress bar and tv_1 again.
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
	 * Called after a pull-down; onRefreshComplete ends the header spinner before the fresh rows
	 * replace the adapter contents.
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
	 * Appends a further page; a null or empty list only ends the spinner and keeps the rows and
	 * mode as they are.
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
	 * With total 25 and 10 rows held the mode becomes BOTH, so pulling up loads more; once rows
	 * reach 25 or more, only pull-down remains.
	 */
	private void isPaging(int total, int currentTotal) {
		if (total > currentTotal)
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		if (total <= currentTotal)
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

	}
}
