/*
 * Shows a pull-to-refresh list of messages loaded through MessageController. onCreate inflates the
 * layout, wires the views in init, then asks the controller for data with 0, and a pull-down asks
 * again with 1. initScreen fills or refreshes the list from a result's getAdData items, and
 * errorDeal only hides the loading bar. Both stop the refresh animation.
 */
package com.evrelin.client.other;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.kumi.R;
import com.evrelin.base.vo.MessageVOs;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.other.adapter.MessageAdapter;
import com.evrelin.client.other.controller.MessageController;
import com.evrelin.client.view.LProgressBar;

public class MessageActivity extends BaseActivity
{
	private ImageView back_img;
	private LinearLayout ll_progressbar;
	private LProgressBar progressBar;
	private MessageAdapter adapter;
	private MessageController controller;
	private PullToRefreshListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		init();
		// The refresh listener reads controller only when a pull happens, so creating it after
		// init is enough.
		controller = new MessageController(this);
		controller.getData(0);
	}
	
	  /**
     * @功能: 初始化视图
     */
	private void init()
	{
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				controller.getData(1);
			}

			// Pull-up does nothing, so no further pages are loaded.
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}
		});

		progressBar = (LProgressBar) findViewById(R.id.loadingBar);
		back_img = (ImageView) findViewById(R.id.back);
		back_img.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{
				finishAnim(MessageActivity.this);
			}
		});

		ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
	}

	/**
	 * @param vos
	 * @功能: 处理数据，显示信息列表
	 */
	public void initScreen(MessageVOs vos)
	{
		progressBar.setVisibility(View.GONE);
		listView.onRefreshComplete();
		if (vos.getAdData() != null && vos.getAdData().size() > 0)
		{
			ll_progressbar.setVisibility(View.GONE);
			// The adapter is made on the first non-empty result and then reused, so later
			// refreshes swap its list and notify it instead of replacing the ListView adapter.
			if (adapter == null)
			{
				adapter = new MessageAdapter(this, vos.getAdData());
				listView.setAdapter(adapter);
			} else
			{
				adapter.setList(vos.getAdData());
				adapter.notifyDataSetChanged();
			}
		} else
		{
			// ll_progressbar is shown only when the result holds no items, and the adapter keeps
			// whatever it showed before.
			ll_progressbar.setVisibility(View.VISIBLE);
		}
	}

	public void errorDeal()
	{
		progressBar.setVisibility(View.GONE);
		listView.onRefreshComplete();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press is handled here; repeats from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finishAnim(MessageActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
