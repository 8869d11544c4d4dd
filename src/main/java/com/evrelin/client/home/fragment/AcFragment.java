/*
 * Shows a paged, pull-to-refresh list of activities with an order popup and a filter popup.
 * getData builds request parameters from a page number and the chosen con and os_hot values, and
 * passes them to AcController with a type code. The code is 0 for the first load, 2 for a reload
 * from page 1 and 1 for the next page. initScreen, refreshScreen and LoadMoreScreen are public
 * entry points that fill, replace or extend one shared AcListAdapter. isPaging then turns pull-up
 * on or off by comparing the reported total with the rows held. initScreen also keeps the response
 * whose paixu and shaixuan lists feed the popups, so neither popup opens until it has run.
 */
package com.evrelin.client.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.AcData;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.anim.LayoutAnimationTool;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.home.adapter.AcListAdapter;
import com.evrelin.client.home.controller.AcController;
import com.evrelin.client.other.SearchActivity;
import com.evrelin.client.view.LProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 活动
 */
public class AcFragment extends Fragment  implements View.OnClickListener{

    private View view;
    private PullToRefreshListView listView;
    private LProgressBar progressBar;

    /**
     * Request parameters, reused for every call: once con or os_hot has been put, it stays in the
     * map and later calls overwrite it.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Count reported by the latest response; isPaging compares it with the rows the adapter holds.
     */
    private int total = 0;
    /**
     * Last page shown; a pull-up asks for page + 1.
     */
    private int page = 1;
    private AcController controller;
    private AcListAdapter adapter;
    /**
     * Set only in onPause, so onResume reloads after a real pause and not on the first resume that
     * follows onActivityCreated.
     */
    private boolean isUpdate = false;

    private View order_layout,filter_layout;
    private ImageView order_img,filter_img;
    private TextView order_tv,filter_tv;

    /**
     * -1 means nothing chosen and keeps the key out of the request; otherwise it holds the value
     * copied from the chosen popup entry.
     */
    int con = -1;
    int os_hot = -1;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept because init and the click handlers look up every child from it.
        view = inflater.inflate(R.layout.activity_ac_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs before the first request so that listView and progressBar exist before any
        // screen method can touch them.
        init();
        controller = new AcController(this);
        getData(1, 0);
    }

    /**
     * The page argument shadows the field and leaves it unchanged. For example, getData(3, 1) with
     * con 2 chosen sends page=3, con=2, limit=AppData.PAGE_SIZE and type=1. The map's "type" entry
     * is always "1" and is separate from the type argument handed to the controller.
     */
    private void getData(int page, int type) {
        map.put("page", page + "");
        if(con != -1)
            map.put("con", con+"");
        if(os_hot != -1)
            map.put("os_hot", os_hot+"");
        map.put("limit", AppData.PAGE_SIZE + "");
        map.put("type", "1");
        controller.getData(map, type);
    }

    private void init() {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
        progressBar = (LProgressBar) view.findViewById(R.id.progressBar1);

        // OnRefreshListener2 gives separate pull-down and pull-up callbacks; pull-up is only
        // possible while isPaging has set Mode.BOTH.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting here keeps the next pull-up at page 2, even before the reload has
				// answered.
				page = 1;
				getData(1,2);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Asks the next page; page advances in LoadMoreScreen once it has arrived, so a
				// failed pull-up asks the same page again.
				getData(page + 1, 1);
			}
		});
        
        order_layout = view.findViewById(R.id.order_layout);
        order_img = (ImageView) view.findViewById(R.id.order_img);
        order_tv = (TextView) view.findViewById(R.id.order_tv);
        filter_layout = view.findViewById(R.id.filter_layout);
        filter_img = (ImageView) view.findViewById(R.id.filter_img);
        filter_tv = (TextView) view.findViewById(R.id.filter_tv);
        
        // Back closes the whole host activity, not just this fragment.
        view.findViewById(R.id.back).setOnClickListener(this);
        order_layout.setOnClickListener(this);
        filter_layout.setOnClickListener(this);
        searchBtn = view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
    }

    /**
     * A null data leaves the screen as it is. An empty list clears the rows already shown. An
     * existing adapter is reused, not replaced. The list is back at page 1, so the next pull-up
     * asks page 2.
     */
    public void refreshScreen(AcData data){
        if(data != null){
            // A null data skips this, so the pull indicator keeps running; closeRefresh is the
            // other way to stop it.
            listView.onRefreshComplete();
            total = data.getTotal();
            page = 1;
            if(data.getAcData() != null && data.getAcData().size() > 0){
                if(adapter ==  null){
                    adapter = new AcListAdapter((BaseActivity)getActivity(), data.getAcData());
                    listView.setLayoutAnimation(LayoutAnimationTool.getLayoutAnimationController2Alpha());
                    listView.setAdapter(adapter);
                } else{
                    adapter.setData(data.getAcData());
                    adapter.notifyDataSetChanged();
                }
                isPaging(total, adapter.getData().size());
            } else {
                clearScreen();
            }
        }	
    }

    /**
     * Unlike refreshScreen, this needs a non-null data and hides the first-load progress bar. On
     * an empty list it leaves the rows and the pull mode untouched.
     */
    public void initScreen(AcData data) {
        progressBar.setVisibility(View.GONE);
        total = data.getTotal();

        // This is the only place data is assigned; the order and filter popups read paixu and
        // shaixuan from it.
        this.data = data;

        if (data.getAcData() != null && data.getAcData().size() > 0) {
            if(adapter ==  null){
                adapter = new AcListAdapter((BaseActivity)getActivity(), data.getAcData());
                listView.setLayoutAnimation(LayoutAnimationTool.getLayoutAnimationController2Alpha());
                listView.setAdapter(adapter);
            } else {
                adapter.setData(data.getAcData());
                adapter.notifyDataSetChanged();
            }
            isPaging(total, adapter.getData().size());
        }
    }

    /**
     * Empties the adapter's own list in place, so no rows show. total, page and the pull mode stay
     * as they were.
     */
    public void clearScreen(){
        if(adapter != null){
            if(adapter.getData()!= null){
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * page advances before the list is checked, so an empty response still moves it on. Rows are
     * appended: 10 shown plus 10 received with a total of 25 leaves 20 rows, and pull-up stays on.
     */
    public void LoadMoreScreen(AcData data){
        listView.onRefreshComplete();
        total = data.getTotal();
        page++;

        if (data.getAcData() != null && data.getAcData().size() > 0) {
            if(adapter ==  null){
                adapter = new AcListAdapter((BaseActivity)getActivity(), data.getAcData());
                listView.setLayoutAnimation(LayoutAnimationTool.getLayoutAnimationController2Alpha());
                listView.setAdapter(adapter);
            } else {
                adapter.addData(data.getAcData());
                adapter.notifyDataSetChanged();
            }
            isPaging(total, adapter.getData().size());
        }
    }

    /**
     * The two tests cover every case. For example, a total of 25 with 20 rows gives BOTH, so
     * pull-up can fetch more. A total of 20 with 20 rows gives PULL_FROM_START, which allows only
     * pull-down.
     */
    private void isPaging(int total, int currentTotal){
        if(total > currentTotal){
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        if(total <= currentTotal){
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
    
    /**
     * Stops both the pull indicator and the first-load progress bar without changing rows, total
     * or page.
     */
    public void closeRefresh(){
    	listView.onRefreshComplete();
 		progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        isUpdate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUpdate) {
            isUpdate = false;
            // Reloads page 1 with type 2 and keeps the chosen con and os_hot, since they stay in
            // map.
            getData(1, 2);
        }
    }

    View searchBtn;
    
    /**
     * Set by initScreen and read by both popups.
     */
    AcData data;
    /**
     * Each popup is built on its first click and reused after that, so its entries stay those of
     * the data held at that moment.
     */
    ListPopupWindow orderpw,filterpw;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.searchBtn:
                ((BaseActivity)getActivity()).intent(SearchActivity.class);
                break;
            case R.id.order_layout:
            	// Without a response there is no paixu list, and without an activity the popup has
            	// no context, so the tap is ignored.
            	if(data == null || getActivity() == null)
            		break;
            	if(orderpw == null){
            		orderpw = new ListPopupWindow(getActivity(), data.paixu, new ListPopupWindow.FillData() {
        				@Override
        				public void filldata(int pos, ListPopupWindow.TextAdapter.ViewHolder holder) {
        					holder.tv.setText(data.paixu.get(pos).title);
        					// A row is marked when its con equals the current one. While con is
        					// still -1, only an entry whose con is -1 would match.
        					if(con == data.paixu.get(pos).con){
    							holder.img.setVisibility(View.VISIBLE);
    							holder.tv.setTextColor(0xFF0FC4CB);
    						}
    						else{
    							holder.img.setVisibility(View.GONE);
    							holder.tv.setTextColor(0xFF999999);
    						}
        				}
        			});
            		orderpw.getListview().setOnItemClickListener(new AdapterView.OnItemClickListener() {
    					@Override
    					public void onItemClick(AdapterView<?> parent, View view,
    							int position, long id) {
    						// Tapping the entry already in force does nothing and leaves the popup
    						// open. A new entry updates con, redraws the marks, closes the popup
    						// and reloads from page 1.
    						if(con != data.paixu.get(position).con){
    							con = data.paixu.get(position).con;
    							orderpw.notifyData();
    							orderpw.dissmis();
    							getData(1, 2);
    						}
    					}
    				});
            		// Any way the popup closes restores the down arrow and the grey label that the
            		// open branch below set.
            		orderpw.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
    					@Override
    					public void onDismiss() {
    						order_img.setImageResource(R.drawable.list_down);
        					order_tv.setTextColor(0xFF999999);
    					}
    				});
            	}
            	// The same header toggles the popup: a tap while it is open closes it.
            	if(orderpw.getPopupWindow().isShowing()){
            		orderpw.dissmis();
            	}else{
            		order_img.setImageResource(R.drawable.list_up);
            		orderpw.show(order_layout);
            		order_tv.setTextColor(0xFF0FC4CB);
            	}
                break;
            case R.id.filter_layout:
            	// Mirrors the order popup, matching os_hot against each entry's is_hot.
            	if(data == null || getActivity() == null)
            		break;
            	if(filterpw == null){
            		filterpw = new ListPopupWindow(getActivity(), data.shaixuan, new ListPopupWindow.FillData() {
        				@Override
        				public void filldata(int pos, ListPopupWindow.TextAdapter.ViewHolder holder) {
        					holder.tv.setText(data.shaixuan.get(pos).title);
        					if(os_hot == data.shaixuan.get(pos).is_hot){
        						holder.img.setVisibility(View.VISIBLE);
        						holder.tv.setTextColor(0xFF0FC4CB);
        					}
        					else{
        						holder.tv.setTextColor(0xFF999999);
        						holder.img.setVisibility(View.GONE);
        					}
        				}
        			});
            		filterpw.getListview().setOnItemClickListener(new AdapterView.OnItemClickListener() {
    					@Override
    					public void onItemClick(AdapterView<?> parent, View view,
    							int position, long id) {
    						// As with ordering, choosing the current value does nothing; a new
    						// value redraws the marks, closes the popup and reloads page 1.
    						if(os_hot != data.shaixuan.get(position).is_hot){
    							os_hot = data.shaixuan.get(position).is_hot;
    							filterpw.notifyData();
    							filterpw.dissmis();
    							getData(1, 2);
    						}
    					}
    				});
            		filterpw.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
    					@Override
    					public void onDismiss() {
    						filter_img.setImageResource(R.drawable.list_down);
            				filter_tv.setTextColor(0xFF999999);
    					}
    				});
            	}
            	// A second tap on the header closes the popup, and the dismiss listener then
            	// resets its arrow and label.
            	if(filterpw.getPopupWindow().isShowing()){
            		filterpw.dissmis();
            	}else{
            		filter_img.setImageResource(R.drawable.list_up);
            		filter_tv.setTextColor(0xFF0FC4CB);
            		filterpw.show(order_layout);
            	}
                break;
        }
    }
}
