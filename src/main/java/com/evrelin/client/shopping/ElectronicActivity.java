/*
 * Shows the user's electronic coupons in a pull-to-refresh list, loaded page by page through
 * ShoppingTrolleyController with act 13. Pulling down sets page to 1 and flags isclear, so the
 * next success empties the held list before merging; pulling up increments page and appends.
 * loadedPage keeps the last page that loaded, so a failure or server error rolls page back to it.
 * Tapping a row opens ElectronicDetailActivity with that coupon.
 */
package com.evrelin.client.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.client.view.LProgressBar;

import java.util.HashMap;
import java.util.Map;

public class ElectronicActivity extends BaseActivity implements View.OnClickListener {
	Context context;

	PullToRefreshListView listview;
	ElectronicListAdapter adapter;
	LProgressBar loadingBar;
	TextView tv_1;
	ElectronicListResult data;
	/**
	 * Set by pull-down and consumed by the next successful load.
	 */
	private boolean isclear;
	ShoppingTrolleyController controller;
	private Map<String, String> map = new HashMap<String, String>();
	int page = 1;
	int loadedPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronic);
		context = this;
		initLoadingLayout();
		initView();
		initData();
	}

	private void initLoadingLayout() {
		loadingBar = (LProgressBar) findViewById(R.id.loadingBar);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_1.setText("亲，您还没有电子券哦");
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setOnRefreshListener(listener);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,ElectronicDetailActivity.class);
				// List positions are one ahead of data.success.list, so position 1 maps to index
				// 0.
				intent.putExtra("data", data.success.list.get(position-1));
				startActivity(intent);

			}
		});

	}

	private void initData() {
		controller = new ShoppingTrolleyController(
				ElectronicActivity.this, new DataListener(this));
		adapter = new ElectronicListAdapter(context);
		listview.setAdapter(adapter);
		getData();
	}

	/**
	 * Signed the same way as the order requests, with the current page sent as text.
	 */
	private void getData() {
		String uid = UtilSPutil.getInstance(ElectronicActivity.this)
				.getString("uid");
		String time = ((int) (System.currentTimeMillis() / 1000)) + "";
		String s = "/order.php:" + time + ":" + "kumi" + uid;
		map.clear();
		map.put("act", "13");
		map.put("uid", uid);
		map.put("page", page + "");
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("android:type", "6");

		map.put("_t_", time);
		controller.getData(map, new DataListener(this));
	}

	private class DataListener extends BaseResultListener {
		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			// Records the page that just arrived, so later failures can roll back to it.
			loadedPage = page;
			if (isclear) {
				isclear = false;
				// On the first load data is still null, so there is nothing to clear and the
				// result becomes data directly.
				if(data!=null){
					data.success.list.clear();
				}
			}

			if (data == null) {
				data = (ElectronicListResult) result;
				adapter.setData(data);
			} else {
				// Later pages are merged into the held result, which the adapter already shows.
				data.add((ElectronicListResult) result);
			}

			// An empty result shows the loading bar and the "no coupons" text instead of the list.
			if (adapter.getCount() > 0) {
				loadingBar.setVisibility(View.GONE);
				tv_1.setVisibility(View.GONE);
			} else {
				loadingBar.setVisibility(View.VISIBLE);
				tv_1.setVisibility(View.VISIBLE);
			}

			// Pull-up stays enabled only while the server reports a next page.
			if (data.success.hasnext()) {
				listview.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			// Posted to the handler, which was created on the main thread with the activity, so
			// refresh completion and the adapter update run there.
			handler.post(new Runnable() {
				public void run() {
					listview.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
			});

		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			onLoadFailed();
		}

		/** 失败时结束刷新, 页数回到已加载的页 */
		private void onLoadFailed() {
			// Example: if loading page 3 fails with loadedPage 2, page goes back to 2, and the
			// next pull-up requests page 3 again.
			isclear = false;
			page = loadedPage;
			listview.onRefreshComplete();
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			onLoadFailed();
		}

		@Override
		public void onNetError() {
			super.onNetError();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	/** 刷新监听 **/
	private PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isclear = true;
			page = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// page is incremented before the request; a failure restores it through onLoadFailed.
			page++;
			getData();
		}

	};
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}

		}
	};
}
