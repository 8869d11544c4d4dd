/*
 * Shows a pull-to-refresh list filtered by type, age, price and a hot flag, with the current
 * filters kept in fields and pages fetched through ClassifyController. onActivityCreated reads the
 * type filter from the arguments, wires the views and asks for the first page. Results come back
 * into initScreen, loadScreen or refreshScreen. Each of these switches between the list and an
 * empty state and sets whether pulling up may fetch more. The first result's category fills any
 * empty filter with its default, and onSeachingClick passes that category and the filters to
 * ClassifyFilterActivity, whose choice returns through onSeachchangeClick.
 */
package com.evrelin.client.other;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.classify.Category;
import com.evrelin.base.vo.classify.ClassifyVO;
import com.evrelin.base.vo.classify.TextVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.anim.LayoutAnimationTool;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.home.adapter.AcListAdapter;
import com.evrelin.client.other.controller.ClassifyController;
import com.evrelin.client.uitl.TextUtils;
import com.evrelin.client.view.LProgressBar;

import java.util.HashMap;
import java.util.Map;

public class ClassifyFragment extends Fragment implements View.OnClickListener{
	private View rootView;
	private AcListAdapter adapter;
	private ClassifyController controller;
	/**
	 * Request parameters for every fetch. The same map is reused and keys are only ever put, never
	 * removed, so a key set once stays in it for later requests.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private LProgressBar progressBar;
	private TextView tv_1,tv_2;
	private View line_view;
	private String typeid = "";
	private String ageid = "";
	/**
	 * Sent under the key "is_hot". It starts as "0" rather than empty, so initScreen only replaces
	 * it with the category default if it has since been emptied.
	 */
	private String shaixuanid="0";
	private String priceid = "";
	/**
	 * One-based page number. Pull-down and find reset it to 1, and pull-up increments it before
	 * the request.
	 */
	private int page = 1;
	private ImageView iv_back;
	private TextView tv_title;
	private PullToRefreshListView listView;
	private boolean isAddTextView = true;
	Category category;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_classify, null, false);
		return rootView;
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The fragment must be created with an arguments Bundle, or this dereferences null.
		typeid = getArguments().getString("type");
		
		init();
		// The controller must exist before getData, which calls into it.
		controller = new ClassifyController(this);
		getData(0);
	}
	
	/**
	 * The callers here use type 0 for the first load, 1 for the next page and 2 for a reload from
	 * page 1. Each filter is added only when it is set, but page and limit are always sent.
	 */
	private void getData(int type) {
		if(!TextUtils.isNull(ageid)) {
			map.put("ageid", ageid);
		}
		
		if(!TextUtils.isNull(typeid)) {
			map.put("typeid", typeid);
		}
		if(!TextUtils.isNull(priceid)) {
			map.put("priceid", priceid);
		}
		if(!TextUtils.isNull(shaixuanid)) {
			map.put("is_hot", shaixuanid);
		}
		
		map.put("page", page+"");
		// limit comes from AppData.PAGE_SIZE, so every page asks for the same number of rows.
		map.put("limit", AppData.PAGE_SIZE+"");
		
		controller.getData(map, type);
	}
	
	
	private void init() {
		
		iv_back = (ImageView)rootView.findViewById(R.id.back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView)rootView.findViewById(R.id.title);
		progressBar = (LProgressBar)rootView.findViewById(R.id.loadingBar);
		 
		tv_1 = (TextView)rootView.findViewById(R.id.tv_1);
		tv_2 = (TextView)rootView.findViewById(R.id.tv_2);
		line_view=rootView.findViewById(R.id.line2);
		
		listView = (PullToRefreshListView)rootView.findViewById(R.id.activity_classify_listview);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again at page 1 with request kind 2.
				page = 1;
				getData(2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up moves to the next page and asks with kind 1.
				page = page+1;
				getData(1);
			}
		});
		
		listView.setLayoutAnimation(LayoutAnimationTool.getLayoutAnimationController2Alpha());
	}
	public void initScreen(ClassifyVO vo) {
		// Category.init runs only when the category and its shaixuan data are both present.
		if(null!=vo.getCategory()&&null!=vo.getCategory().getShaixuan()){
			vo.getCategory().init();
		}
		// Ends the pull animation whatever the result.
		listView.onRefreshComplete();
		
		// A missing or empty list hides the list view, shows the progress bar and the two text
		// views instead, and empties any existing adapter.
		if(null==vo.getAcData()||vo.getAcData().size()<=0) {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tv_1.setVisibility(View.VISIBLE);
			tv_2.setVisibility(View.VISIBLE);
			if(adapter!=null){
				adapter.setData(null);
				adapter.notifyDataSetChanged();
				
			}
			
		}else {
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tv_1.setVisibility(View.GONE);
			tv_2.setVisibility(View.GONE);
			// The adapter is created once and reused; later first-load results only replace its
			// data.
			if(adapter==null){
				adapter = new AcListAdapter((BaseActivity)getActivity(), 
				vo.getAcData());
				listView.setAdapter(adapter);
				
			}else{
				adapter.setData(vo.getAcData());
				adapter.notifyDataSetChanged();
			}
			// Compares the server total with the rows now held to decide whether pull-up stays
			// enabled.
			isPaging(vo.getTotal(), adapter.getData().size());
		}
		// isAddTextView is never changed in this class, so this runs for every result that has a
		// category. Each filter is filled only while it is still empty, so choices already made
		// are kept.
		if(null!=vo.getCategory() &&isAddTextView){
			 category = vo.getCategory();
			
			if(android.text.TextUtils.isEmpty(ageid)&&null!=category.getAges()){
				 ageid = category.getAges().getCat_id();
			}
			if(android.text.TextUtils.isEmpty(shaixuanid)&&null!=category.getShaixuan1()){
				 shaixuanid = category.getShaixuan1().getCat_id();
			}
			if(android.text.TextUtils.isEmpty(typeid)&&null!=category.getTypes()){
				 typeid = category.getTypes().getCat_id();
			}
			if(android.text.TextUtils.isEmpty(priceid)&&null!=category.getPrices()){
				priceid = category.getPrices().getCat_id();
			}
			
			
			
		}
		
	}
	/**
	 * Appends the next page. An empty page only ends the pull and leaves the mode unchanged. This
	 * needs the adapter built by an earlier result.
	 */
	public void loadScreen(ClassifyVO vo) {
		listView.onRefreshComplete();
		if(null!=vo.getAcData()&&vo.getAcData().size()>0) {
			adapter.addData(vo.getAcData());
			adapter.notifyDataSetChanged();
			isPaging(vo.getTotal(), adapter.getData().size());
		}
		
	}
	/**
	 * Unlike initScreen, a non-empty result always gets a new adapter bound to the list, so rows
	 * from earlier pages are dropped.
	 */
	public void refreshScreen(ClassifyVO vo) {
		listView.onRefreshComplete();
		if(null==vo.getAcData()||vo.getAcData().size()<=0) {
			
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tv_1.setVisibility(View.VISIBLE);
			tv_2.setVisibility(View.VISIBLE);
			if(adapter!=null){
				adapter.setData(null);
				adapter.notifyDataSetChanged();
				
			}
		}else {
			progressBar.setVisibility(View.GONE);
			tv_2.setVisibility(View.GONE);
			tv_1.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = new AcListAdapter((BaseActivity)getActivity(), vo.getAcData());
			listView.setAdapter(adapter);
			isPaging(vo.getTotal(), adapter.getData().size());
		}
		
	}
	
	public void errorDeal() {
		listView.onRefreshComplete();
	}
	
	
	/**
	 * 还有未加载的数据时允许上拉加载更多，否则只允许下拉刷新
	 * 
	 * @param total
	 * @param currentTotal
	 */
	private void isPaging(int total, int currentTotal) {
		// For example, a total of 45 with 40 loaded enables both directions; once all 45 are
		// loaded, only pull-down remains.
		if (total > currentTotal) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		if (total <= currentTotal) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	/**
	 * Builds a clickable filter label that carries its TextVO as the tag. Its id, R.id.itemId,
	 * falls to the default branch of onClick.
	 */
	private View getItem(String text,TextVO vo) {
		TextView tv = new TextView(getActivity());
		tv.setText(text);
		tv.setTextColor(Color.rgb(76, 76, 76)); 
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.classify_item_bg);
		tv.setId(R.id.itemId);
		tv.setTag(vo);
		tv.setOnClickListener(this);
		return tv;
	}
	
	private boolean isBusy;
	@Override
	public void onClick(View v) {
		// While isBusy is set, a click only shows a warning that actions are too frequent.
		if (isBusy) {
			((BaseActivity) getActivity()).showToast("您的操作过于频繁！");
		} else {
			switch (v.getId()) {
			case R.id.back:
				((BaseActivity) getActivity()).finishAnim((BaseActivity) getActivity());
				break;
			default:
				break;
			}
		}
	}
	
	private void find() {
		// Starts again from page 1 with the current filters, as a reload (kind 2).
		page = 1;
		getData(2);
	}

	/**
	 * 搜索
	 * 
	 */
	public void onSeachingClick() {
		// Nothing happens until some result has supplied a category.
		if(category!=null){
			Intent intent = new Intent(getActivity(),ClassifyFilterActivity.class);
			Bundle bunlde = new Bundle();
			// Category has to be Serializable to go through the Bundle. shaixuanid travels under
			// the same "is_hot" key that getData uses.
			bunlde.putSerializable("category", category);
			bunlde.putString("typeid", typeid);
			bunlde.putString("ageid", ageid);
			bunlde.putString("is_hot", shaixuanid);
			bunlde.putString("priceid", priceid);
			intent.putExtras(bunlde);
			// This is started from the host activity, so the result goes to that activity with
			// ClassifyActivity.REQUEST_CODE, not to this fragment.
			getActivity().startActivityForResult(intent, ClassifyActivity.REQUEST_CODE);
		}
	}
	
	/**
	 * Replaces all four filters with the chosen ones, then reloads from page 1.
	 */
	public void onSeachchangeClick(String typeid, String ageid,String priceid,String shaixuanid) {
		this.typeid = typeid;
		this.ageid = ageid;
		this.priceid = priceid;
		this.shaixuanid = shaixuanid;
		this.find();
	}
}
