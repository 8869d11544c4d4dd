/*
 * Shows a paged list of entries fetched through ActionController with act "2", and opens each
 * entry's url in WebViewActivity. initView sets up the views and an empty adapter, then requests
 * page 1. Replies feed initScreen, which seeds or appends the adapter's list and sets the pull
 * mode from the server's total. Every failure callback is routed to onServerError. Pull-down
 * resets to page 1, and pull-up advances the shared page counter before requesting.
 */
package com.evrelin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.YuerData;
import com.evrelin.base.vo.YuerDataBean;
import com.evrelin.client.common.BaseApplication;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.manager.YuerAcManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YuerListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	YuerAcAdapter adapter;
	PullToRefreshListView listview;
	View no_data_layout;
	private Map<String, String> map = new HashMap<String, String>();
	View back;
	/**
	 * The current page number, shared by the refresh handlers and the retry taps on the empty
	 * layout.
	 */
	int page = 1;
	Context context;
	View tv;
	View tv1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuer_list);
		context = this;
		initView();
	}

	private void initView() {
		back = findViewById(R.id.back);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		back.setOnClickListener(this);
		listview.setOnRefreshListener(this);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new YuerAcAdapter(this, null);
		listview.setAdapter(adapter);
		no_data_layout = findViewById(R.id.no_data_layout);
		tv = findViewById(R.id.tv);
		tv1 = findViewById(R.id.tv1);
		// The request is made after the adapter is attached, so initScreen always has an adapter
		// to fill when the reply arrives.
		getData(1);
	}

	private void initScreen(YuerData data) {
		if (data != null) {
			// A null list means the first load or a pull-down reset, so the reply replaces it;
			// otherwise the page is appended.
			if (adapter.getData() == null) {
				adapter.setData(data.success.list);
			} else {
				adapter.addData(data.success.list);
			}
			// Pull-up stays on only while fewer items are loaded than the total; for example, a
			// total of 10 with 10 loaded switches to PULL_FROM_START.
			if (adapter.getCount() < (data.success.total)) {
				listview.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			if (adapter.getCount() > 0) {
				no_data_layout.setVisibility(View.GONE);
			} else {
				no_data_layout.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				// Tapping the empty layout repeats the request for whatever page the counter holds
				// at that moment.
				no_data_layout.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getData(page);
					}
				});
			}
			listview.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	}

	private void getData(int pos) {
		// Only the page and act "2" are sent; clearing first keeps each request limited to these
		// two entries.
		map.clear();
		map.put("page", pos + "");
		map.put("act", "2");
		ActionController.postDate(this, YuerAcManager.class, map, new IResultListener() {

			@Override
			public void onUrlError() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object data) {
				// 请求成功
				initScreen((YuerData) data);
			}

			// A server failure ends the pull and shows the empty layout with the same retry on tap;
			// the other failures do the same.
			@Override
			public void onServerError(String msg) {
				// 接口未返回成功请求
				listview.onRefreshComplete();
				no_data_layout.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				no_data_layout.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getData(page);
					}
				});
			}

			@Override
			public void onNetError() {
				// 网络连接错误
				onServerError(null);
			}

			@Override
			public void onFailure(String msg) {
				onServerError(msg);
			}

			@Override
			public void onConnectionError() {
				onServerError(null);
			}
		});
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

	/**
	 * Holds the entry list that initScreen and the refresh handlers fill or clear; a null list
	 * counts as empty in getCount.
	 */
	public class YuerAcAdapter extends BaseAdapter {
		private BaseActivity activity;
		private ItemClickListener listener;
		private List<YuerDataBean.DataBean> data;

		public List<YuerDataBean.DataBean> getData() {
			return data;
		}

		public void setData(List<YuerDataBean.DataBean> data) {
			this.data = data;
		}

		/**
		 * addAll extends the held list in place, so the list object given earlier to setData grows
		 * too.
		 */
		public void addData(List<YuerDataBean.DataBean> data) {
			if (this.data == null) {
				this.data = data;
			} else {
				this.data.addAll(data);
			}
		}

		public YuerAcAdapter(BaseActivity activity, List<YuerDataBean.DataBean> data) {
			this.activity = activity;
			this.listener = new ItemClickListener();
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder lViewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.yuer_ac_list_item, null);
				lViewHolder = new ViewHolder();
				lViewHolder.acNode = convertView.findViewById(R.id.acNode);
				lViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				lViewHolder.acImage = (ImageView) convertView.findViewById(R.id.acImage);
				convertView.setTag(lViewHolder);
			} else {
				lViewHolder = (ViewHolder) convertView.getTag();
			}
			YuerDataBean.DataBean v = data.get(position);
			if (v != null) {
				lViewHolder.tv_title.setText(v.title);
				// Uses the app-wide options from BaseApplication, and shows the ac_bg placeholder
				// when loading starts.
				activity.imageLoader.displayImage(v.image, lViewHolder.acImage, BaseApplication.getImageLoaderOpt(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						((ImageView) view).setImageResource(R.drawable.ac_bg);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
				// The entry is stored in the row's tag so the shared listener can read the tapped
				// entry.
				lViewHolder.acNode.setTag(v);
				lViewHolder.acNode.setOnClickListener(listener);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			View acNode;
			TextView tv_title;
			ImageView acImage;
			com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(10)).build();
		}

		private class ItemClickListener implements android.view.View.OnClickListener {
			@Override
			public void onClick(View v) {
				YuerDataBean.DataBean bean = (YuerDataBean.DataBean) v.getTag();
				// Opens WebViewActivity with the entry's title, share image and url, and always
				// sets isShare to true; context is the activity assigned in onCreate.
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", bean.title);
				intent.putExtra("shareImage", bean.shareImage);
				intent.putExtra("isShare", true);
				intent.putExtra("url", bean.url);
				startActivity(intent);

			}
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the counter and nulling the list makes initScreen treat the reply as a first
		// page, and the notify call clears the visible rows immediately.
		page = 1;
		adapter.setData(null);
		adapter.notifyDataSetChanged();
		getData(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The counter advances before the request, so a retry tap after a failure asks for this
		// new page.
		page++;
		getData(page);
	}
}
