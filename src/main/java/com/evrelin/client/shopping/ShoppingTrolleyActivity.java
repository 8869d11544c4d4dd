/*
 * The shopping-cart screen: it loads cart entries from the server into a pull-to-refresh list,
 * lets the user change quantities and select entries, and then either deletes them in edit mode or
 * submits them for purchase. Every request goes through ShoppingTrolleyController with a signed
 * parameter map built in the shared map field. List loads return to DataListener, which merges
 * them into stResult, the same object the adapter displays; quantity changes, deletes and
 * purchases use one-off listeners instead. The adapter handles row taps first and forwards them to
 * onClick here, so totals and the select-all state stay in step. Pulling down, or coming back from
 * ReadyBuyActivity, clears the list and reloads it.
 */
package com.evrelin.client.shopping;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.buy.ReadyBuyActivity;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.uitl.UtilKumi;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.client.view.LProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物车
 */
public class ShoppingTrolleyActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>
{
	
	ShoppingTrolleyController controller;
	ShoppingTrolleyAdapter adapter;
	PullToRefreshListView  listview;
	int page=1;
	Context context;
	/**
	 * Parameter map reused by every request; each request method clears it first so keys from the
	 * previous call, such as id or num, are not sent again.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	TextView tv_1;
	LProgressBar loadingBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingtrolley);
		context=this;
		// Order matters: initView must bind listview before initData sets its adapter, and
		// initData must create the controller before getData uses it.
		initLoadingLayout();
		initView();
		initData();
		getData();
		
	}

	
	
	private void initLoadingLayout()
	{
		loadingBar=(LProgressBar)findViewById(R.id.loadingBar);
		tv_1=(TextView)findViewById(R.id.tv_1);
		tv_1.setText("亲，您购物车是空的哦");
	}



	private void initData()
	{
		controller = new ShoppingTrolleyController(this, new DataListener(this));
		adapter=new ShoppingTrolleyAdapter(this, this);
		listview.setAdapter(adapter);

	}



	private void initView()
	{
		listview=(PullToRefreshListView)this.findViewById(R.id.listview);
		listview.setOnRefreshListener(this);
		all_select=(ImageView)this.findViewById(R.id.all_select);
		all_money_layout=this.findViewById(R.id.all_money_layout);
		edit=(TextView)this.findViewById(R.id.right);
		all_money=(TextView)this.findViewById(R.id.all_money);
		btm_right_btn=(TextView)this.findViewById(R.id.btm_right_btn);
		bottom_layout=this.findViewById(R.id.bottom_layout);
		
		findViewById(R.id.back).setOnClickListener(this);
		edit.setOnClickListener(this);
		btm_right_btn.setOnClickListener(this);
		all_select.setOnClickListener(this);
	}



	TextView edit,all_money,btm_right_btn;
	ImageView all_select;
	/**
	 * Set before a reload so DataListener empties the current entries instead of appending to
	 * them.
	 */
	boolean isclear;
	View bottom_layout,all_money_layout;
	private void getData()
	{
		String uid = UtilSPutil.getInstance(this).getString("uid");
		// Timestamp in whole seconds; _s_ is the MD5 of the request path, this timestamp and the
		// uid joined as below, and _t_ carries the same timestamp; the other request methods build
		// both the same way.
		String time =((int) (System.currentTimeMillis() / 1000))+"";
		String tempString = "/order.php" + ":" + time  +":"+"kumi"+uid;
		String sessionId = UtilMD5Encryption.getMd5Value(tempString);
		map.clear();
		map.put("page", page+"");
		map.put("act","3");
		map.put("uid", uid);
		map.put("_s_", sessionId);
		map.put("_t_", time);
		// Uses the controller's default listener, so the reply lands in DataListener.
		controller.getData(map);
	}
	private void delete()
	{
		// Reached from the confirm dialog in edit mode; ids are the selected entries' id values,
		// not their pid. The local list is trimmed right after the request is sent, and
		// performClick on edit then leaves edit mode, which reselects every remaining entry and
		// restores the submit button.
		String ids=adapter.getDelSelectIds();
		if(!TextUtils.isEmpty(ids))
		{
			deleteShopping(ids);
			deleteAdapter();
			edit.performClick();
			if(stResult!=null)
			all_money.setText(stResult.getTotalMoney()+"元");
			// When the last entry has been removed, show the empty-cart hint and hide the bottom
			// bar and edit button.
			if(adapter.getCount()<=0)
			{
				loadingBar.setVisibility(View.VISIBLE);
				tv_1.setVisibility(View.VISIBLE);
				onNoData();
			}
		}
	}
	private void deleteAdapter()
	{
		adapter.delSelect();
	}
	private void deleteShopping(String ids)
	{
		String uid = UtilSPutil.getInstance(this).getString("uid");
		String time =((int) (System.currentTimeMillis() / 1000))+"";
		String tempString = "/order.php" + ":" + time  +":"+"kumi"+uid;
		String sessionId = UtilMD5Encryption.getMd5Value(tempString);
		map.clear();
		map.put("act","4");
		map.put("id", ids);
		map.put("android:type", 3+"");
		map.put("uid", uid);
		map.put("_s_", sessionId);
		map.put("_t_", time);
		controller.getData(map,new BaseResultListener(this){
			@Override
			public void onSuccess(Object result)
			{
				super.onSuccess(result);
			}
		});
	}
	private void change(StBean stb,String num)
	{
		// num is a change of "1" or "-1" from onClick, not a new total; the adapter has already
		// updated the entry's quantity and price locally, and the entry is sent by its pid.
		changeShopping(stb.pid,num);
	}
	private void changeShopping(String id,String num)
	{
		String uid = UtilSPutil.getInstance(this).getString("uid");
		String time =((int) (System.currentTimeMillis() / 1000))+"";
		String tempString = "/order.php" + ":" + time  +":"+"kumi"+uid;
		String sessionId = UtilMD5Encryption.getMd5Value(tempString);
		map.clear();
		map.put("act","2");
		map.put("id", id);
		map.put("num", num);
		map.put("uid", uid);
		map.put("_s_", sessionId);
		map.put("_t_", time);
		controller.getData(map,new BaseResultListener(this){
			@Override
			public void onSuccess(Object result)
			{
				super.onSuccess(result);
			}
		});
	}
	//buy
	private void createShopping(String ids)
	{
		// Sends the selected pids; on success the reply is passed as the Data extra to
		// ReadyBuyActivity, started with request code 1000.
		String uid = UtilSPutil.getInstance(this).getString("uid");
		String time =((int) (System.currentTimeMillis() / 1000))+"";
		String tempString = "/order.php" + ":" + time  +":"+"kumi"+uid;
		String sessionId = UtilMD5Encryption.getMd5Value(tempString);
		map.clear();
		map.put("act","12");
		map.put("id", ids);
		map.put("uid", uid);
		map.put("_s_", sessionId);
		map.put("_t_", time);
		map.put("android:type", 2+"");
		controller.getData(map,new BaseResultListener(this){
			@Override
			public void onSuccess(Object result)
			{
				super.onSuccess(result);
				// The start is posted through the handler, which was created with the activity, so
				// it runs on the UI thread.
				handler.post(new Runnable(){
					@Override
					public void run()
					{
						ShoppingTrolleyResult date=(ShoppingTrolleyResult)result;
						Intent intent=new Intent(ShoppingTrolleyActivity.this.context,ReadyBuyActivity.class);
						intent.putExtra("Data",date);
						ShoppingTrolleyActivity.this.startActivityForResult(intent,1000);
					}
				});
			}
		});
	}
	/**
	 * Cart data shown by the adapter; the first load stores it and later loads merge into this
	 * same object, so the adapter's reference stays valid.
	 */
	ShoppingTrolleyResult stResult;
	private class DataListener extends BaseResultListener{

		public DataListener(BaseActivity act)
		{
			super(act);
		}

		@Override
		public void onSuccess(Object result) {

			// A refresh empties the current entries before the new reply is added, so a reload
			// does not duplicate them.
			if(isclear){
				isclear=false;
				
				//清除数据
				listview.onRefreshComplete();
				if(stResult!=null)
				stResult.getSucess().list.clear();
			}

			// Example: on the first load stResult is null, so the reply itself becomes stResult;
			// after a pull-down the list was cleared above and the new entries are added into it.
			if (stResult != null)
				stResult.addData(((ShoppingTrolleyResult)result).getSucess());
			else {
				stResult = (ShoppingTrolleyResult)result;
				adapter.setData(stResult);
			}
			if(adapter.getCount()>0)
			{
				loadingBar.setVisibility(View.GONE);
				tv_1.setVisibility(View.GONE);
				onHaveData();
			}else
			{
				loadingBar.setVisibility(View.VISIBLE);
				tv_1.setVisibility(View.VISIBLE);
				onNoData();
			}
			// Posted through the handler, so selecting every entry, recomputing the total and
			// redrawing the list run afterwards on the UI thread.
			handler.post(onDataGeted);
		}

		@Override
		public void onFailure(String result)
		{
			super.onFailure(result);
			// Stops the pull-to-refresh spinner when the load fails.
			listview.onRefreshComplete();
		}
		@Override
		public void onStart()
		{
			super.onStart();
		}
		@Override
		public void onServerError(String result)
		{
			super.onServerError(result);
			listview.onRefreshComplete();
		}
		@Override
		public void onNetError()
		{
			super.onNetError();
		}
		@Override
		public void onUrlError()
		{
			super.onUrlError();
		}
		@Override
		public void onConnectionError()
		{
			super.onConnectionError();
		}
	}
	private Runnable onDataGeted = new Runnable()
	{

		@Override
		public void run()
		{
			changeAllSelectState(true);
			all_money.setText(stResult.getTotalMoney()+"元");
			adapter.notifyDataSetChanged();
		}
	};
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case 1:

				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the started activity, whatever its codes, clears the list and reloads
		// it.
		isclear=true;
		getData();
	}
	/**
	 * True while the bottom button deletes instead of submitting.
	 */
	boolean isEdit=false;
	/**
	 * Mirrors the select-all icon; the all_select button flips it.
	 */
	boolean isAllSelect=false;
	@Override
	public void onClick(View v)
	{
		int id=v.getId();
		switch (id)
		{
		case R.id.down:
			// Reached from the adapter after it accepted the quantity change; the server is told
			// only when UtilKumi.isGoOn allows this key with 200.
			if(UtilKumi.isGoOn("updownClick", 200))
			{
				StBean stb=(StBean)v.getTag();
				change(stb,"-1");
				all_money.setText(stResult.getTotalMoney()+"元");
			}
			break;
		case R.id.up:
			if(UtilKumi.isGoOn("updownClick", 200))
			{
				StBean stb=(StBean)v.getTag();
				change(stb,"1");
				all_money.setText(stResult.getTotalMoney()+"元");
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.right:
			// Toggles edit mode: entering it clears every selection and turns the bottom button
			// into delete; leaving it selects everything again and restores the submit button and
			// the total.
			if(isEdit)
			{
				isEdit=false;
				edit.setText("编辑");
				changeAllSelectState(true);
				all_money_layout.setVisibility(View.VISIBLE);
				btm_right_btn.setText("提交订单");
				btm_right_btn.setBackgroundResource(R.drawable.round_blue);

			}else
			{
				isEdit=true;
				edit.setText("取消");
				changeAllSelectState(false);
				all_money_layout.setVisibility(View.GONE);
				btm_right_btn.setBackgroundResource(R.drawable.round_red);
				btm_right_btn.setText("删除");
			}
			break;
		case R.id.btm_right_btn:
			// In edit mode the button deletes after confirmation; otherwise it submits the
			// selected entries' pids and does nothing when none are selected.
			if(isEdit)
			{
				new AlertDialog.Builder(v.getContext()).setTitle("提示")
				.setMessage("确认是否删除？")
				.setPositiveButton("是",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						delete();

					}
				}).setNegativeButton("否", null).show();
			}else
			{
				String ids=adapter.getSelectIds();
				if(!TextUtils.isEmpty(ids))
				{
					createShopping(ids);
				}
			}
			break;
		case R.id.select:
			// The adapter has already flipped this entry, so only the select-all icon and the
			// labels are synced here; no other entry changes.
			onChangeAllSelectState(adapter.isAllSelect());
			all_money.setText(stResult.getTotalMoney()+"元");
			break;
		case R.id.all_select:
			changeAllSelectState(!isAllSelect);
			if(stResult!=null)
			all_money.setText(stResult.getTotalMoney()+"元");
			break;
		}
	}
	
	/**
	 * Updates only the select-all icon, the delete count and the total from the entries' current
	 * flags; changeAllSelectState also rewrites every entry's flag.
	 */
	private void onChangeAllSelectState(boolean select) 
	{
		isAllSelect=select;
		if(select)
		{
			all_select.setImageResource(R.drawable.select);
		}else
		{
			all_select.setImageResource(R.drawable.noselect);
		}
		if(isEdit)
		{
			if(adapter.getSelectIdNum()!=0)
			{
				// Example: three selected entries in edit mode give the label 删除(3).
				btm_right_btn.setText("删除("+adapter.getSelectIdNum()+")");
			}else
			{
				btm_right_btn.setText("删除");
			}
		}
		all_money.setText(stResult.getTotalMoney()+"元");
	}
	/**
	 * Marks every entry selected or unselected through the adapter, then refreshes the icon, the
	 * delete label and the total; stResult can still be null before the first load, which is why
	 * it is checked.
	 */
	private void changeAllSelectState(boolean select)
	{
		isAllSelect=select;
		if(select)
		{
			adapter.setAllSelect();
			all_select.setImageResource(R.drawable.select);
		}else
		{
			all_select.setImageResource(R.drawable.noselect);
			adapter.setAllNoSelect();
		}
		if(isEdit)
		{
			if(adapter.getSelectIdNum()!=0)
			{
				btm_right_btn.setText("删除("+adapter.getSelectIdNum()+")");
			}else
			{
				btm_right_btn.setText("删除");
			}
		}
		if(stResult!=null)
		all_money.setText(stResult.getTotalMoney()+"元");
	}
	private void onNoData()
	{
		// With no entries, the bottom bar and the edit button are hidden.
		bottom_layout.setVisibility(View.GONE);
		edit.setVisibility(View.GONE);
	}

	private void onHaveData()
	{
		bottom_layout.setVisibility(View.VISIBLE);
		edit.setVisibility(View.VISIBLE);
	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// A pull-down reloads the list from scratch by setting isclear first.
		isclear=true;
		getData();
	}



	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		
	}
}
