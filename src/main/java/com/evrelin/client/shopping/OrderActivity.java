/*
 * Lists the user's completed or uncompleted orders, chosen by the boolean intent extra "isfinih",
 * with pull-down refresh, pull-up paging and an edit mode for deleting selected orders. getData
 * builds a signed request into the shared map and hands it to ShoppingTrolleyController.
 * DataListener receives each page and either replaces or extends stResult, which backs
 * OrderAdapter. page, loadedPage and isclear are shared between the refresh callbacks and the
 * listener, so a failed load can roll back. onCreate must let initData set isfinih before
 * initLoadingLayout and initTitle read it, and getData runs last.
 */
package com.evrelin.client.shopping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 * 已完成/未完成订单
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	PullToRefreshListView listView;
	OrderAdapter adapter;
	/**
	 * Page to request next; loadedPage keeps the last page that loaded, so failures can restore
	 * it.
	 */
	int page=1;
	int loadedPage=1;
	/**
	 * Request action sent with each fetch; initData replaces it based on isfinih.
	 */
	int act = 6 ;
	View bottom_layout;
	TextView btm_right_btn;
	boolean isAllSelect = false;
	ImageView all_select;
	ShoppingTrolleyController controller;
	ShoppingTrolleyResult stResult;
	/**
	 * Reused by getData and delete, each of which clears it first, so keys from one request kind
	 * never carry into the other.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int i = msg.what;
		}

	};
	
	/**
	 * Posted after each successful load to stop the refresh indicator and redraw rows on a later
	 * pass of the main thread's message loop.
	 */
	private Runnable onDataGeted = new Runnable() {

		@Override
		public void run() {
			listView.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	};
	
	LProgressBar loadingBar;
	TextView tv_1;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_order);
		initView();
		initData();
		initLoadingLayout();
		initTitle();
		getData();
	}

	private void initLoadingLayout() {
		loadingBar = (LProgressBar)this.findViewById(R.id.loadingBar);
		tv_1 = (TextView)this.findViewById(R.id.tv_1);
		if(isfinih){
			tv_1.setText("亲，您还没有已完成订单哦");
		}else{
			tv_1.setText("亲，您还没有未完成订单哦");
		}
	}

	private void initView() {
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);
		
		bottom_layout = this.findViewById(R.id.bottom_layout);
		btm_right_btn = (TextView) this.findViewById(R.id.btm_right_btn);
		btm_right_btn.setOnClickListener(this);
		btm_right_btn.setAlpha(0.5f);
		all_select = (ImageView) this.findViewById(R.id.all_select);
		all_select.setOnClickListener(this);
		
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
	}

	private void initData() {
		adapter = new OrderAdapter(this,this);
		listView.setAdapter(adapter);
		// Every fetch reports to this listener; the delete request uses a separate
		// BaseResultListener.
		controller = new ShoppingTrolleyController(this, new DataListener(this));
		isfinih = this.getIntent().getBooleanExtra("isfinih", false);
		if(isfinih){
			act = 8 ;
		}else{
			act = 6 ;
		}
	}

	private void getData() {
		String uid = UtilSPutil.getInstance(this).getString("uid");
		// Request time in whole seconds; the same value goes into the signature and the "_t_"
		// field, so both match.
		String time = (int)(System.currentTimeMillis()/1000)+"";
		// Signature input is the path, the time and the uid joined with fixed text; its MD5 is
		// sent in "_s_".
		String s = "/order.php"+":"+time+":"+"kumi"+uid;
		map.clear();
		map.put("page", page+"");
		map.put("act", act+"");
		map.put("uid", uid);
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("_t_", time);
		controller.getData(map);
	}
	public void deleteSelect() {
		// An empty id string means nothing is selected, and the method then does nothing.
		String ids = adapter.getSelectIds();
		if(!TextUtils.isEmpty(ids)){
			delete(ids);
			// Selected rows are removed locally at once, without waiting for the delete response.
			adapter.delSelect();
			// Simulates a tap on the edit label, which flips isEdit through onClick, leaving edit
			// mode when it was on.
			edit.performClick();
			
			// With no rows left, the empty-state text shows and the edit label hides; the same
			// check follows each successful load.
			if(adapter.getCount()>0){
				loadingBar.setVisibility(View.GONE);
				tv_1.setVisibility(View.GONE);
				edit.setVisibility(View.VISIBLE);
			}else{
				loadingBar.setVisibility(View.VISIBLE);
				tv_1.setVisibility(View.VISIBLE);
				edit.setVisibility(View.GONE);
			}
			
		}
	}
	
	private void delete(String ids){
		String uid = UtilSPutil.getInstance(this).getString("uid");
		String time = (int)(System.currentTimeMillis()/1000)+"";
		String s = "/order.php"+":"+time+":"+"kumi"+uid;
		map.clear();
		map.put("act", "4");
		map.put("uid", uid);
		map.put("id", ids);
		map.put("android:type", "3");
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("_t_", time);
		controller.getData(map,new BaseResultListener(this));
	}
	
	TextView title;
	TextView edit;
	
	/**
	 * True for completed orders; set from the intent in initData and read by the title, the
	 * empty-state text and act.
	 */
	boolean isfinih;

	private void initTitle() {
		title = (TextView) this.findViewById(R.id.title);
		edit = (TextView) this.findViewById(R.id.right);
		this.findViewById(R.id.back).setOnClickListener(this);
		edit.setOnClickListener(this);
		if(isfinih){
			title.setText("已完成订单");
		}else{
			title.setText("未完成订单");
		}
	}
	boolean isEdit ;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right:
			changeEditstate(!isEdit);
			break;
		case R.id.all_select:
			changeAllSelectState(!isAllSelect);
			break;
		case R.id.btm_right_btn:
			// Deletion runs only after the user confirms in this dialog.
			new AlertDialog.Builder(view.getContext())
			.setTitle("提示")
			.setMessage("确认是否删除？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					deleteSelect();
				}
			})
			.setNegativeButton("否",null)
			.show();
			
			break;
		case R.id.select:
			// Mirrors the adapter's own all-selected state onto the all-select icon without
			// changing any row.
			onChangeAllSelectState(adapter.isAllSelect());
			break;
		default:
			break;
		}
		
	}

	/**
	 * Updates only this screen's controls; changeAllSelectState below also pushes the choice into
	 * the adapter.
	 */
	public void onChangeAllSelectState(boolean isSelect) {
		isAllSelect = isSelect;
		if(isAllSelect){
			all_select.setImageResource(R.drawable.select);
		}else{
			all_select.setImageResource(R.drawable.noselect);
		}
		if(isEdit){

			ArrayList<StBean> list = adapter.getSelectIdArray();
			if(list != null && list.size() > 0 ){
				// In edit mode the delete button shows the selection count and is enabled, e.g.
				// three selected gives 删除(3) at full opacity. With none selected, or outside edit
				// mode, it is disabled and half transparent.
				btm_right_btn.setText("删除("+list.size()+")");
				btm_right_btn.setEnabled(true);
				btm_right_btn.setAlpha(1);
			}else{
				btm_right_btn.setEnabled(false);
				btm_right_btn.setText("删除");
				btm_right_btn.setAlpha(0.5f);
			}
			
		}else{
			btm_right_btn.setAlpha(0.5f);
			btm_right_btn.setEnabled(false);
			btm_right_btn.setText("删除");
		}
	}
	public void changeAllSelectState(boolean isSelect) {
		isAllSelect=isSelect;
		if(isAllSelect){
			adapter.setAllSelect();
			all_select.setImageResource(R.drawable.select);
		}else{
			adapter.setAllNoSelect();
			all_select.setImageResource(R.drawable.noselect);
		}
		if(isEdit){

			ArrayList<StBean> list = adapter.getSelectIdArray();
			if(list != null && list.size() > 0 ){
				btm_right_btn.setText("删除("+list.size()+")");
				btm_right_btn.setEnabled(true);
				btm_right_btn.setAlpha(1);
			}else{
				btm_right_btn.setText("删除");
				btm_right_btn.setEnabled(false);
				btm_right_btn.setAlpha(0.5f);
			}
			
		}else{
			btm_right_btn.setText("删除");
			btm_right_btn.setAlpha(0.5f);
			btm_right_btn.setEnabled(false);
		}
	}
	public void changeEditstate(boolean isEdit) {
		this.isEdit = isEdit;
		if(isEdit){
			bottom_layout.setVisibility(View.VISIBLE);
			edit.setText("取消");
		}else{
			bottom_layout.setVisibility(View.GONE);
			edit.setText("编辑");
		}
		// Redraws rows so they reflect the new edit mode.
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// isclear tells onSuccess to empty the loaded list before adding the new page 1.
		isclear = true;
		page = 1;
		getData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next page only when the last result reports more; otherwise the indicator is
		// stopped at once.
		if(stResult!=null&&stResult.getSucess().hasnext()){
			page++;
			getData();
		}else{
			listView.onRefreshComplete();
		}
	}
	
	/**
	 * Set by pull-down refresh and cleared by the next success or by onLoadFailed.
	 */
	boolean isclear;
	
	private class DataListener extends BaseResultListener{

		
		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object object) {
			// Records the page just received as the rollback point for later failures.
			loadedPage = page;
			if(isclear){
				isclear = false;
				listView.onRefreshComplete();
				// On a pull-down refresh the old orders are dropped, so the new page 1 replaces
				// them rather than extending them.
				if(stResult!=null)
					stResult.getSucess().list.clear();
			}
			if(stResult!=null){
				stResult.addData(((ShoppingTrolleyResult)object).getSucess());
			}else{
				// The first response becomes the adapter's data; later pages are merged into that
				// same object through addData.
				stResult = (ShoppingTrolleyResult) object;
				adapter.setData(stResult);
			}
			
			if(adapter.getCount()>0){
				loadingBar.setVisibility(View.GONE);
				tv_1.setVisibility(View.GONE);
				edit.setVisibility(View.VISIBLE);
			}else{
				loadingBar.setVisibility(View.VISIBLE);
				tv_1.setVisibility(View.VISIBLE);
				edit.setVisibility(View.GONE);
			}
			// With no further pages, pull-up is disabled and only pull-down refresh remains.
			if(!stResult.getSucess().hasnext()){
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			handler.post(onDataGeted);
		}

		@Override
		public void onFailure(String errMessage) {
			super.onFailure(errMessage);
			onLoadFailed();
		}

		/** 失败时结束刷新, 页数回到已加载的页 */
		private void onLoadFailed() {
			isclear = false;
			// E.g. with page 2 loaded, a pull-up asks for page 3; if that fails, page returns to 2
			// so the next pull-up retries page 3.
			page = loadedPage;
			listView.onRefreshComplete();
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onServerError(String errMessage) {
			super.onServerError(errMessage);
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

}
