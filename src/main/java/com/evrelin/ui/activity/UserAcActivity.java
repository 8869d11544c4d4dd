/*
 * Shows a paged list of activity items for the stored uid, fetched through ActionController with a
 * time-stamped MD5 signature. onCreate builds the views and an empty adapter, then requests page
 * 1. Each successful reply goes through initScreen, which seeds or extends the adapter's list and
 * picks the pull mode from the server's total. Pulling down clears the list and restarts at page
 * 1, pulling up requests the next page, and the error callbacks move the shared page counter back.
 * Tapping a row opens one of two detail screens, chosen by the item's type field.
 */
package com.evrelin.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.kumi.R;
import com.evrelin.base.vo.AcBean;
import com.evrelin.base.vo.UserAc;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.AcListActivity;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilDateFormat;
import com.evrelin.client.uitl.UtilKumi;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.manager.UserAcManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAcActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	View back;
	PullToRefreshListView listview;
	UserAcAdapter adapter;
	Context context;
	/**
	 * Reused for every request and cleared first, so parameters from an earlier call are not
	 * carried into the next one.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	View no_data_layout;
	TextView tv;
	View tv1;
	/**
	 * The last page requested; the refresh handlers set it and the error callbacks reset it
	 * relative to the page that failed.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_user_ac);
		initView();
		// The adapter starts with a null list, so getCount reports 0 and the first reply in
		// initScreen goes through setData rather than addData.
		adapter = new UserAcAdapter(this, null);
		listview.setAdapter(adapter);
		getData(page);
	}

	private void initView() {
		back = findViewById(R.id.back);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		back.setOnClickListener(this);
		listview.setOnRefreshListener(this);
		// Both pull directions stay enabled until a reply lets initScreen compare the loaded count
		// with the server's total.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		no_data_layout = findViewById(R.id.no_data_layout);
		tv = (TextView) findViewById(R.id.tv);
		tv1 = findViewById(R.id.tv1);
		tv1.setOnClickListener(this);
	}

	private void initScreen(UserAc data) {
		if (data != null) {
			// A null list means either the first load or a pull-down reset, so the reply replaces
			// it; otherwise the new page is appended.
			if (adapter.getData() == null) {
				adapter.setData(data.success.acData);
			} else {
				adapter.addData(data.success.acData);
			}
			// Pull-up stays enabled only while fewer items are loaded than the server's total:
			// with a total of 25, 20 loaded keeps BOTH, and 25 loaded switches to PULL_FROM_START
			// so no further page can be requested.
			if (adapter.getCount() < (data.success.total)) {
				listview.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			// The empty state shows both text views; tv1 is wired in initView to open
			// AcListActivity through onClick.
			if (adapter.getCount() == 0) {
				tv1.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.VISIBLE);
			} else {
				no_data_layout.setVisibility(View.GONE);
			}
			// Ends the pull indicator started by the gesture, then redraws the list from the
			// merged data.
			listview.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * pos is sent as the "page" parameter; the reply arrives later in one of the listener
	 * callbacks, not as a return value.
	 */
	private void getData(int pos) {
		String uid = UtilSPutil.getInstance(context).getString("uid");

		// Seconds since the epoch, sent as "_t_" and also built into the signature, so both carry
		// the same value.
		int timeS = (int) (System.currentTimeMillis() / 1000);
		String time = timeS + "";
		// Joins the path, time and literal with colons and appends the uid directly; for example
		// time "123" and uid "45" give "/reglist.php:123:kumi45", whose MD5 becomes "_s_".
		String sign = "/reglist.php" + ":" + time + ":" + "kumi" + uid;

		map.clear();
		map.put("page", pos + "");
		map.put("uid", uid);
		map.put("_t_", time);
		map.put("_s_", UtilMD5Encryption.getMd5Value(sign));
		ActionController.postDate(this, UserAcManager.class, map, new IResultListener() {

			@Override
			public void onUrlError() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object data) {
				initScreen((UserAc) data);
			}

			@Override
			public void onServerError(String msg) {
				listview.onRefreshComplete();
				// Puts the counter one below the failed page so the next pull-up asks for that
				// page again; for example a failed page 3 leaves page at 2, and the next pull-up
				// requests 3.
				page = pos - 1;
				tv1.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.VISIBLE);

				// With no connection the link to the full list is hidden and tv's text is replaced
				// with a no-network message.
				if (!UtilKumi.hasInternet()) {
					tv1.setVisibility(View.GONE);
					tv.setText("暂无网络连接");
				}
			}

			@Override
			public void onNetError() {
			}

			@Override
			public void onFailure(String msg) {
				// Unlike onServerError, this path only ends the pull and moves the counter back,
				// leaving the empty layout as it was.
				listview.onRefreshComplete();
				page = pos - 1;
			}

			@Override
			public void onConnectionError() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			intent(AcListActivity.class, null);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the AcBean list that initScreen and the refresh handlers fill or clear; a null list
	 * counts as empty in getCount.
	 */
	public class UserAcAdapter extends BaseAdapter {
		private BaseActivity activity;
		private ItemClickListener listener;
		private List<AcBean> data;

		public List<AcBean> getData() {
			return data;
		}

		public void setData(List<AcBean> data) {
			this.data = data;
		}

		/**
		 * addAll grows the held list in place, so the list object passed earlier to setData is
		 * extended as well.
		 */
		public void addData(List<AcBean> data) {
			if (this.data == null) {
				this.data = data;
			} else {
				this.data.addAll(data);
			}
		}

		public UserAcAdapter(BaseActivity activity, List<AcBean> data) {
			this.activity = activity;
			this.listener = new ItemClickListener();
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder lViewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.user_ac_list_item, null);
				lViewHolder = new ViewHolder();
				lViewHolder.acNode = convertView.findViewById(R.id.acNode);
				lViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				lViewHolder.tv_range = (TextView) convertView.findViewById(R.id.tv_range);
				lViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				lViewHolder.tv_new_price = (TextView) convertView.findViewById(R.id.tv_new_price);
				lViewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
				lViewHolder.acImage = (ImageView) convertView.findViewById(R.id.acImage);
				lViewHolder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
				lViewHolder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
				convertView.setTag(lViewHolder);
			} else {
				lViewHolder = (ViewHolder) convertView.getTag();
			}
			AcBean v = data.get(position);
			if (v != null) {
				lViewHolder.tv_title.setText(v.getTitle());
				lViewHolder.tv_content.setText(UtilDateFormat.transformToTime1(v.getStartTime()) + "-" + UtilDateFormat.transformToTime1(v.getEndTime()));
				if (!StrUtil.isEmpty(v.getPrice())) {
					lViewHolder.tv_new_price.setVisibility(View.VISIBLE);
					lViewHolder.tv_new_price.setText(v.getPrice());
				} else {
					lViewHolder.tv_new_price.setVisibility(View.GONE);
				}

				if (!StrUtil.isEmpty(v.getOld_price())) {
					lViewHolder.tv_old_price.setText(v.getOld_price());
					lViewHolder.tv_old_price.setVisibility(View.VISIBLE);
					// Sets the strike-through flag on the old price's paint so it is drawn crossed
					// out next to the current price.
					lViewHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				} else {
					lViewHolder.tv_old_price.setVisibility(View.GONE);
				}
				// An empty hottype or "0" hides the mark, "1" shows the hot drawable, and any
				// other non-empty value shows the new drawable.
				if (!StrUtil.isEmpty(v.getHottype())) {
					if (v.getHottype().equals("0")) {// 普通（普通、hot、new)
						lViewHolder.iv_mark.setVisibility(View.GONE);
					} else {
						if (v.getHottype().equals("1")) {
							// hot
							lViewHolder.iv_mark.setVisibility(View.VISIBLE);
							lViewHolder.iv_mark.setImageResource(R.drawable.list_chaetosema_hot);
						} else {
							// new
							lViewHolder.iv_mark.setVisibility(View.VISIBLE);
							lViewHolder.iv_mark.setImageResource(R.drawable.list_chaetosema_new);
						}
					}
				} else {
					lViewHolder.iv_mark.setVisibility(View.GONE);
				}
				lViewHolder.tv_like.setText(v.getCounts());
				// The item's lat and lng strings are parsed into a LatLng. DistanceUtil measures
				// from AppData.mLatLng, the result is cut to a long, and UtilKumi.distance formats
				// it.
				LatLng sourceLatLng = new LatLng(Double.parseDouble(v.getLat()), Double.parseDouble(v.getLng()));
				lViewHolder.tv_range.setText(UtilKumi.distance((long) (DistanceUtil.getDistance(AppData.mLatLng, sourceLatLng))));
				// Images load only when AppData.isShow is true; while loading starts, the ac_bg
				// drawable is shown as a placeholder.
				if (AppData.isShow) {
					activity.imageLoader.displayImage(v.getImage(), lViewHolder.acImage, lViewHolder.options, new ImageLoadingListener() {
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
				}
				// The bean is stored in the row's tag so the single shared listener can tell which
				// item was tapped.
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
			TextView tv_old_price;
			TextView tv_new_price;
			TextView tv_content;
			ImageView acImage;
			TextView tv_like;
			ImageView iv_mark;
			TextView tv_range;
			/**
			 * Each holder builds its own options, which round image corners with a radius of 20.
			 */
			com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(20)).build();
		}

		private class ItemClickListener implements android.view.View.OnClickListener {
			@Override
			public void onClick(View v) {
				AcBean bean = (AcBean) v.getTag();
				// A type of "1" opens AcDetailsActivity and any other value opens
				// ContentDetailsActivity; both receive the item id under "id".
				if (bean.getType().equals("1")) {// 0是文章 1是活动
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					activity.intent(AcDetailsActivity.class, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					activity.intent(ContentDetailsActivity.class, bundle);
				}
			}
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the counter and nulling the list before the request makes initScreen treat the
		// reply as a first page; notifyDataSetChanged empties the visible list at once.
		page = 1;
		adapter.setData(null);
		adapter.notifyDataSetChanged();
		getData(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number rises before the request; a failed request sets it back.
		page++;
		getData(page);
	}
}
