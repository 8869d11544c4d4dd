/*
 * Timeline list screen with pull-up paging. getData signs each request with a seconds timestamp
 * and an MD5 hash, puts the page number in the shared map and hands it to TimeTreeController with
 * a type. The type is 0 for the first load, 1 for the next page and 2 for the reload after
 * returning to the screen. initScreen, loadMore and refreshScreen apply a result to the adapter,
 * then call isPaging to decide whether pulling up stays enabled.
 */
package com.evrelin.client.time;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.time.TimeTreeResult;
import com.evrelin.base.vo.time.TimeTreeVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshBase.Mode;
import com.evrelin.client.common.view.listview.PullToRefreshBase.OnRefreshListener2;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.time.adapter.TimeAdapter;
import com.evrelin.client.time.controller.TimeTreeController;
import com.evrelin.client.uitl.UtilMD5Encryption;

import java.util.HashMap;
import java.util.Map;

public class TimeActivity extends BaseActivity implements OnClickListener {

	private PullToRefreshListView lv;

	private TextView tv_add;

	/**
	 * Reused for every request; each call overwrites the same four keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private TimeTreeController controller;
	private TimeAdapter adapter;

	/**
	 * Last page requested. Pulling up increments it before the request, and a reload on resume
	 * resets it to 1.
	 */
	private int page = 1;

	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time);
		init();
		controller = new TimeTreeController(this);
		getData(1, 0);
	}

	private void getData(int page, int type) {
		String _t_ = (System.currentTimeMillis() / 1000) + "";
		// The signature source is the endpoint path, the timestamp, a fixed string and the uid;
		// only its hash is sent in _s_.
		String _s_ = "/timelist.php" + ":" + _t_ + ":" + "kumi"
				+ AppData.uid;
		map.put("_t_", _t_);
		map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
		map.put("uid", AppData.uid);
		map.put("page", page + "");
		controller.getData(map, type);
	}

	private void init() {
		lv = (PullToRefreshListView) findViewById(R.id.listView1);
		// Paging starts off; isPaging switches it on once a result shows more rows remain.
		lv.setMode(Mode.DISABLED);
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getData(page, 1);
			}
		});
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:
			intent(TimeEditorActivity.class);
			break;
		default:
			break;
		}
	}

	public void initScreen(TimeTreeResult result) {

		lv.onRefreshComplete();

		if (result.getSuccess() != null) {
			TimeTreeVO vo = result.getSuccess();
			// A result with a missing or empty list leaves the adapter and the paging mode
			// unchanged.
			if (vo.getList() != null && vo.getList().size() > 0) {
				if (adapter == null) {
					adapter = new TimeAdapter(this, vo.getList());
					lv.setAdapter(adapter);
				} else {
					adapter.setData(vo.getList());
					adapter.notifyDataSetChanged();
				}

				isPaging(vo.getTotal(), adapter.getData().size());
			}
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param result
	 */
	public void loadMore(TimeTreeResult result) {

		lv.onRefreshComplete();

		if (result.getSuccess() != null) {
			TimeTreeVO vo = result.getSuccess();
			if (vo.getList() != null && vo.getList().size() > 0) {

				// Requires the adapter built by an earlier first-page result; new rows are
				// appended rather than replacing the old ones.
				adapter.addData(vo.getList());

				adapter.notifyDataSetChanged();

				isPaging(vo.getTotal(), adapter.getData().size());

			}
		}
	}

	/**
	 * 刷新
	 * 
	 * @param result
	 */
	public void refreshScreen(TimeTreeResult result) {
		if (result.getSuccess() != null) {
			TimeTreeVO vo = result.getSuccess();
			if (vo.getList() != null && vo.getList().size() > 0) {
				if (adapter == null) {
					adapter = new TimeAdapter(this, vo.getList());
					lv.setAdapter(adapter);
				} else {
					adapter.setData(vo.getList());
					adapter.notifyDataSetChanged();
				}
				isPaging(vo.getTotal(), adapter.getData().size());
			}
		}
	}

	/**
	 * For example, a total of 30 with 20 rows shown enables PULL_FROM_END, while 30 of 30 disables
	 * paging.
	 */
	private void isPaging(int total, int curTotal) {
		if (total > curTotal) {
			lv.setMode(Mode.PULL_FROM_END);
		} else {
			lv.setMode(Mode.DISABLED);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only when the activity comes back from the stopped state, not on first
		// launch. So the reload in onResume skips the initial start, which onCreate already
		// covers.
		isRefresh = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh == true) {
			page = 1;
			getData(1, 2);
			isRefresh = false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishAnim(this);
	}
}
