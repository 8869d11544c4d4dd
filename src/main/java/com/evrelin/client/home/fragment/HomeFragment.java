/*
 * Builds the home screen: a pull-to-refresh list whose header holds an auto-scrolling ad pager
 * with one indicator dot per ad, four category buttons and two "more" links. getData stops the
 * pager's auto-scroll and asks HomeController for data using the shared `map` and a load type. The
 * public updateScreen takes a loaded HomeData, rebuilds the ad pager and dots, then hands the
 * whole result to HomeAdapter. Header, search and city clicks go through one ItemClickListener
 * that switches on view id and opens screens through HomeActivity.intent, passing ids or category
 * positions in Bundles. onResume restarts scrolling, shows AppData.currCity, and reloads with type
 * 1 when AppData.isRefresh is set.
 */
package com.evrelin.client.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.AcBean;
import com.evrelin.base.vo.AdBean;
import com.evrelin.base.vo.HomeData;
import com.evrelin.base.vo.RcBean;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.home.adapter.AdPagerAdapter;
import com.evrelin.client.home.adapter.HomeAdapter;
import com.evrelin.client.home.controller.HomeController;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.AcListActivity;
import com.evrelin.client.other.CityActivity;
import com.evrelin.client.other.ClassifyActivity;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.other.RcListActivity;
import com.evrelin.client.other.SearchActivity;
import com.evrelin.client.other.SpecialListActivity;
import com.evrelin.client.view.SwitchingView3D;
import com.evrelin.client.view.viewpager.AutoScrollViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment {
	/**
	 * Set in onCreateView; init looks up every widget in it, so init must not run before
	 * onCreateView.
	 */
	private View view;
	private PullToRefreshListView listview;
	private AutoScrollViewPager pager;
	private AdPagerAdapter adapter;
	private HomeAdapter homeadapter;
	private HomeController controller;
	private LinearLayout layout;
	/**
	 * One indicator dot per ad, rebuilt by initAd and indexed by setImageBackground.
	 */
	private ImageView[] tips = null;
	private ItemClickListener listener;
	/**
	 * Request parameters passed unchanged to every controller request.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private ImageView search;
	/**
	 * Number of ads; AdPagerListener uses it to turn the looping pager position back into a dot
	 * index.
	 */
	private int total = 0;
	private TextView tv_city;
	private RelativeLayout rcRefresh_layout;
	private RelativeLayout acRefresh_layout;
	private TextView rcRefresh;
	private TextView acRefresh;
	private SwitchingView3D switchingView1;
	private SwitchingView3D switchingView2;
	private TextView type1, type2, type3, type4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_home, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener must exist before init registers it on views, and init must run before
		// getData, which uses pager.
		listener = new ItemClickListener();
		init();
		controller = new HomeController(this);
		getData(0);
	}

	/**
	 * type is 0 for the first load and 1 for the reload flagged in onResume. Auto-scroll is
	 * stopped first so the pager does not flip pages while its data is replaced; initAd restarts
	 * it when there is more than one ad.
	 */
	private void getData(int type) {
		pager.stopAutoScroll();
		controller.getData(map, type);
	}

	public void updateScreen(HomeData result) {

		// Ads are rebuilt before the list adapter gets the new data, so the header and the rows
		// refresh in the same pass.
		initAd(result.getAdData());
		initAc(result.getAcData());
		initRc(result.getRcData());
		homeadapter.setData(result);
		homeadapter.notifyDataSetChanged();
	}

	/*
	 * 
	 * 
	 * 
	 * 初始化
	 */
	private void init() {

		// Widgets are looked up in the fragment's own view; the header views come from a
		// separately inflated layout further down.
		search = (ImageView) this.view.findViewById(R.id.searchBtn);
		/*** 初始化活动列表控件 **/

		listview = (PullToRefreshListView) view.findViewById(R.id.listview);

		search.setOnClickListener(listener);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_city.setOnClickListener(listener);

		homeadapter = new HomeAdapter(getActivity());
		listview.setAdapter(homeadapter);

		/* 初始化头部控件 */

		View header = LayoutInflater.from(getActivity()).inflate(

		R.layout.activity_home_header, null, false);

		header.findViewById(R.id.home_huodong).setOnClickListener(listener);
		header.findViewById(R.id.home_zhuanti).setOnClickListener(listener);

		// The header scrolls as part of the inner list, so header rows take list positions in
		// front of the adapter's items.
		listview.getRefreshableView().addHeaderView(header);
		type1 = (TextView) header.findViewById(R.id.type1);
		type2 = (TextView) header.findViewById(R.id.type2);
		type3 = (TextView) header.findViewById(R.id.type3);
		type4 = (TextView) header.findViewById(R.id.type4);
		type1.setOnClickListener(listener);
		type2.setOnClickListener(listener);
		type3.setOnClickListener(listener);
		type4.setOnClickListener(listener);

		layout = (LinearLayout) header.findViewById(R.id.activity_home_pager_index);
		pager = (AutoScrollViewPager) header.findViewById(R.id.activity_home_pager);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A header row has no data object, so getItemAtPosition returns null for it and
				// the null check ignores that click.
				Object obj = parent.getItemAtPosition(position);
				if (obj != null) {

					if (obj instanceof RcBean) {// 专题
						RcBean rc = (RcBean) obj;
						Bundle bundle = new Bundle();
						bundle.putString("id", rc.getId());
						((HomeActivity) getActivity()).intent(SpecialListActivity.class, bundle);

					} else if (obj instanceof AcBean) {// 活动
						AcBean vo = (AcBean) obj;
						Bundle bundle = new Bundle();
						bundle.putString("id", vo.getId());
						// Only an activity whose type is "1" opens AcDetailsActivity; any other
						// type, such as "2", opens ContentDetailsActivity. Both receive the bean
						// id under "id".
						if (vo.getType().equals("1")) {

							((HomeActivity) getActivity()).intent(AcDetailsActivity.class, bundle);

						} else {
							((HomeActivity) getActivity()).intent(ContentDetailsActivity.class, bundle);
						}
					}

				}

			}
		});
	}

	private void initAd(List<AdBean> adList) {
		// A non-empty list rebuilds the dots from scratch: for 3 ads, three 20x20 px dots with 10
		// px side margins are added, and only the first uses dot_select.
		if (adList != null && adList.size() > 0) {

			layout.removeAllViews();

			tips = null;
			tips = new ImageView[adList.size()];
			total = adList.size();
			for (int i = 0; i < total; i++) {

				ImageView tipImg = new ImageView(getActivity());
				tips[i] = tipImg;
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.dot_select);
				} else {
					tips[i].setBackgroundResource(R.drawable.dot_normal);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
				tips[i].setLayoutParams(layoutParams);
				// The margins still apply even though they are set after setLayoutParams, because
				// the same params object is passed to addView.
				layoutParams.setMargins(10, 0, 10, 0);
				layout.addView(tips[i], layoutParams);
			}

			AdPagerListener listener = new AdPagerListener();

			// The adapter and pager are set up only on the first non-empty load: looping, a 4000
			// ms interval, and pausing on touch. Later loads only replace the adapter's data.
			if (adapter == null) {
				adapter = new AdPagerAdapter((HomeActivity) getActivity(), adList);
				adapter.setLoop(true);
				pager.setOnPageChangeListener(listener);
				pager.setAdapter(adapter);
				pager.startAutoScroll();
				pager.setInterval(4000);
				pager.setStopScrollWhenTouch(true);
				// Starting far into the looping range lets the user swipe backward at once, and
				// the start index is a multiple of the ad count, so it maps to dot 0. With 3 ads
				// the pager starts at item 300, and 300 % 3 = 0.
				pager.setCurrentItem(100 * adList.size());

			} else {
				adapter.setData(adList);
				adapter.notifyDataSetChanged();
			}
			// A single ad never auto-scrolls. This also overrides the startAutoScroll call made in
			// the first-load branch.
			if (adList.size() > 1)
				pager.startAutoScroll();
			else
				pager.stopAutoScroll();
		} else {// 数据为空采取隐藏

			// With a null or empty list the dots are removed and the adapter is emptied.
			// Auto-scroll is not restarted here, so it stays stopped from getData.
			layout.removeAllViews();
			if (adapter != null) {
				adapter.setData(null);
				adapter.notifyDataSetChanged();
			}

		}
	}
	private void initRc(List<RcBean> rcList) {


	}

	private void initAc(List<AcBean> acData) {

	}


	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Marks exactly one dot as selected and every other dot as normal.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.dot_select);
			} else {
				tips[i].setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	private class AdPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Converts the looping page index to a dot index. With 5 ads, page 502 selects dot 2.
			setImageBackground(position % total);
		}

	}

	private class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A single instance serves every view registered in init. The acNode and rcNode cases
			// cast the clicked view's tag to an AcBean or an RcBean.
			switch (v.getId()) {
			case R.id.searchBtn:// 搜索
				((HomeActivity) getActivity()).intent(SearchActivity.class);
				break;
			case R.id.tv_city:// 城市
				((HomeActivity) getActivity()).intent(CityActivity.class);
				break;
			case R.id.home_huodong:// 更多活动

				((HomeActivity) getActivity()).intent(AcListActivity.class, null);
				break;
			case R.id.home_zhuanti:// 更多专题
				((HomeActivity) getActivity()).intent(RcListActivity.class, null);
				break;
			// The four category buttons open ClassifyActivity with "pos" set to 0, 1, 2 and 3 in
			// order.
			case R.id.type1:// 分类
				Bundle bundle = new Bundle();
				bundle.putInt("pos", 0);

				((HomeActivity) getActivity()).intent(ClassifyActivity.class, bundle);
				break;
			case R.id.type2:
				Bundle bundle2 = new Bundle();
				bundle2.putInt("pos", 1);

				((HomeActivity) getActivity()).intent(ClassifyActivity.class, bundle2);
				break;
			case R.id.type3:
				Bundle bundle3 = new Bundle();
				bundle3.putInt("pos", 2);

				((HomeActivity) getActivity()).intent(ClassifyActivity.class, bundle3);
				break;
			case R.id.type4:
				Bundle bundle4 = new Bundle();
				bundle4.putInt("pos", 3);

				((HomeActivity) getActivity()).intent(ClassifyActivity.class, bundle4);
				break;

			case R.id.acNode:

				AcBean vo = (AcBean) v.getTag();
				Bundle bundle7 = new Bundle();
				bundle7.putString("id", vo.getId());
				// Uses the same type "1" routing as the list item click.
				if (vo.getType().equals("1")) {

					((HomeActivity) getActivity()).intent(AcDetailsActivity.class, bundle7);

				} else {
					((HomeActivity) getActivity()).intent(ContentDetailsActivity.class, bundle7);
				}

				break;
			case R.id.rcNode:
				RcBean rc = (RcBean) v.getTag();
				Bundle bundle8 = new Bundle();
				bundle8.putString("id", rc.getId());
				((HomeActivity) getActivity()).intent(SpecialListActivity.class, bundle8);
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Scrolling stops while the fragment is not visible; onResume starts it again.
		pager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The city label is refreshed from AppData on every resume, so a city chosen in
		// CityActivity shows up when the user returns.
		tv_city.setText(AppData.currCity);

		pager.startAutoScroll();

		if (AppData.isRefresh) {
			// The flag is cleared before the reload, so each time it is set it causes only one
			// reload.
			AppData.isRefresh = false;
			getData(1);
		}
	}

	public void errorDeal() {

	}

}
