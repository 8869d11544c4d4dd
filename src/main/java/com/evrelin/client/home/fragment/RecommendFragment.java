/*
 * Shows a paged list of recommendations with pull-down refresh and pull-up loading. getData fills
 * a shared parameter map and passes it to RecommendController with a type code: 0 for the first
 * load, 1 for pull-up, and 2 for pull-down and for returning after a pause. initScreen,
 * loadMoreScreen and refreshSrceen take a RecommendVO and replace or append the adapter's rows.
 * They keep the page and total fields current and call isPaging, which turns pull-up on or off.
 */
package com.evrelin.client.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.kumi.R;
import com.evrelin.base.vo.RecommendVO;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.home.adapter.RecommendAdapter;
import com.evrelin.client.home.controller.RecommendController;
import com.evrelin.client.view.LProgressBar;

import java.util.HashMap;
import java.util.Map;

public class RecommendFragment extends Fragment {
    private View	    view;
    private PullToRefreshListView	gridView1;
    private LProgressBar	progressBar;
    private RecommendAdapter	lAdapter;
    private RecommendController controller;
    private boolean isUpdate;
    
    private int total = 0;
    private int page = 1;
    
    /**
     * The same map is reused for every request; each call overwrites its "page" and "limit" keys.
     */
    private Map<String, String> map = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {

    	view = inflater.inflate(R.layout.activity_recommend, container,
    			false);
    	return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

    	init();
    	// init must run first because it looks up the list widget, and the controller must exist
    	// before getData runs, since getData calls it.
    	controller = new RecommendController(this);
    	getData(1, 0);
    }
    
    /**
     * The page parameter hides the field, so the field is not changed here. For example, with the
     * field at 3, a pull-up sends page 4 while the field stays 3.
     */
    public void getData(int page, int type){
    	map.put("page", String.valueOf(page));
		map.put("limit", String.valueOf(AppData.PAGE_SIZE));
		
		controller.getData(map, type);
    }
    
    private void init() {
		gridView1 = (PullToRefreshListView) view.findViewById(R.id.gridView1);
		progressBar = (LProgressBar) view.findViewById(R.id.progressBar1);
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		gridView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getData(page, 2);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Asks the next page; page advances in loadMoreScreen once it has arrived.
				getData(page + 1, 1);
			}
		});
	}
    
    public void initScreen(RecommendVO data){
		gridView1.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
		total = data.getTotal();
		if (data.getRcData() != null
				&& data.getRcData().size() > 0) {
			if (lAdapter == null) {
				lAdapter = new RecommendAdapter(getActivity(), data.getRcData());
				gridView1.setAdapter(lAdapter);
			} else {
				lAdapter.setData(data.getRcData());
				lAdapter.notifyDataSetChanged();
			}
			// This is reached only when rows arrived. An empty first reply leaves lAdapter null,
			// so refreshSrceen sends the next reply back here.
			isPaging(total, lAdapter.getData().size());
		}
	}
    
    public void loadMoreScreen(RecommendVO data){
    	gridView1.onRefreshComplete();
    	// The page advances even when the reply holds no rows.
    	page = page + 1;
    	if (data.getRcData() != null
    			&& data.getRcData().size() > 0) {
    		lAdapter.addData(data.getRcData());
    		lAdapter.notifyDataSetChanged();
    		isPaging(total, lAdapter.getData().size());
    	}
    }
    
    public void refreshSrceen(RecommendVO data){
		// 第一次加载没有数据时还没有列表, 这次的数据按第一次加载显示
		if (lAdapter == null) {
			initScreen(data);
			return;
		}
		gridView1.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
		total = data.getTotal();
		// Back at page 1, so the next pull-up asks page 2.
		page = 1;
		if (data.getRcData() != null
				&& data.getRcData().size() > 0) {
			lAdapter.setData(data.getRcData());
			lAdapter.notifyDataSetChanged();
		}
		isPaging(total, lAdapter.getData().size());
	}
    
    public void errorDeal(){
		gridView1.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
    }
    
	/**
	 * With total 25 and 20 rows shown, both pull directions stay on. Once 25 rows are shown, only
	 * pull-down is left.
	 */
	public void isPaging(int total, int currentTotal) {
		if (total > currentTotal) {
			gridView1.setMode(PullToRefreshBase.Mode.BOTH);
		}
		if (total <= currentTotal) {
			gridView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	// When the fragment resumes after a pause, onResume reloads page 1 as a refresh of type 2.
    	isUpdate = true;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if(isUpdate){
    		isUpdate = false;
    		getData(1, 2);
    	}
    }
}
