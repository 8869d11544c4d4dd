/*
 * Shows the user's favorites on two pager pages: articles (type "1") and other content (type "0").
 * With no logged-in uid, the lists come only from the local AcTableDaoImpl table. With a uid,
 * local favorites are first posted to the server and deleted once the upload succeeds, and then
 * the server list is fetched through CollectController. Results arrive in initData, refreshData
 * and loadData, which send the items to CollectAcView or CollectContentView. refresh and loadMore
 * store the tab in type so those methods know which view to update. Each request carries the uid,
 * a timestamp in seconds and an MD5 signature made from the script path, that timestamp and the
 * uid.
 */
package com.evrelin.client.other;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.CollectACVOs;
import com.evrelin.base.vo.CollectAcVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.db.ahibernate.AcTableDaoImpl;
import com.evrelin.client.other.adapter.CollectPagerAdapter;
import com.evrelin.client.other.controller.CollectController;
import com.evrelin.client.other.manager.Collect_Manager;
import com.evrelin.client.other.view.CollectAcView;
import com.evrelin.client.other.view.CollectContentView;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends BaseActivity implements View.OnClickListener{

	
	private AcTableDaoImpl daoImpl;
	private CollectAcView acView;
	private CollectContentView contentView;
	private CollectController controller;
	
	private View view1,view2;
	private TextView textview1,textview2;
	private ViewPager pager;
	private CollectPagerAdapter pagerAdapter;
	/**
	 * Pager pages in order: index 0 is the article view and 1 is the content view. selectTab and
	 * onClick use the same indexes.
	 */
	private List<View> list = new ArrayList<View>();
	/**
	 * List request parameters. getData replaces this map, and refresh and loadMore add type and
	 * page to it, so they reuse the uid, timestamp and signature from the last getData.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private List<CollectAcVO> collectList;
	private ImageView iv_back;
	/**
	 * Tab of the last refresh or loadMore: 1 means articles and any other value means content.
	 * refreshData and loadData read it.
	 */
	private int type = 0;
	private RelativeLayout rl_ac;
	private RelativeLayout rl_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		
		init();
		controller = new CollectController(this);
		// Marks the article tab as selected, to match the pager's first page.
		selectTab(0);
		// Not logged in: favorites are read from the local table. Rows of type "1" go to articles
		// and every other type goes to content. A view is filled only when its group has rows.
		if(StrUtil.isEmpty(AppData.uid)) {
			List<CollectAcVO> contentList = new ArrayList<CollectAcVO>();
			List<CollectAcVO> acList = new ArrayList<CollectAcVO>();
			daoImpl = new AcTableDaoImpl(this);
			collectList = daoImpl.find();
			for(int i=0;i<collectList.size();i++) {
				if(collectList.get(i).getType().equals("1")) {
					acList.add(collectList.get(i));
				}else {
					contentList.add(collectList.get(i));
				}
			}
			if(acList.size()>0) {
				acView.initScreenDB(acList);
			}
			if(contentList.size()>0) {
				contentView.initScreenDB(contentList);
			}
		}else {
			upload();
		}
	}
	
	/**
	 * Does the same upload as upload(), but can be called from any activity and uses its own
	 * listener. On success, every row still in the local table is deleted. All failure callbacks
	 * do nothing, so the rows remain for a later upload.
	 */
	public static void uploadCollect(BaseActivity ac) {
		AcTableDaoImpl daoImpl = new AcTableDaoImpl(ac);
		
		List<CollectAcVO> collectList = daoImpl.find();
		if(collectList!=null&&collectList.size()>0) {
			String id = "";
			String type = "";
			// Joins ids and types into matching comma-separated lists. For example, rows (a, "1")
			// and (b, "0") give id "a,b" and type "1,0".
			for(int i=0;i<collectList.size();i++) {
				if(i==0) {
					id = collectList.get(i).getId();
					type = collectList.get(i).getType();
				}else {
					id = id+","+collectList.get(i).getId();
					type = type+","+collectList.get(i).getType();
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			String uid = UtilSPutil.getInstance(ac).getString("uid");
			// Seconds since the epoch, cast to int. This one string goes into both the signature
			// and _t_, so the two always agree.
			String time = (int)(System.currentTimeMillis()/1000)+"";
			// The uid here comes from the stored preferences, not from AppData.uid.
			String s = "/collectinfo.php:" + time + ":kumi"+uid;

			map.put("uid", uid);
			map.put("_s_", UtilMD5Encryption.getMd5Value(s));
			map.put("_t_", time);
			map.put("id", id);
			map.put("type", type);
			map.put("act", "add");
			
			ActionController.postDate(ac, Collect_Manager.class, map, new IResultListener() {
				
				@Override
				public void onUrlError() {
					
				}
				
				@Override
				public void onSuccess(Object result) {
					if (daoImpl != null) {
						// Reads the table again instead of using the uploaded list, so rows saved
						// after the upload started are also deleted.
						List<CollectAcVO> collectList = daoImpl.find();
						if(collectList!=null&&collectList.size()>0) {
							for(int i=0;i<collectList.size();i++) {
								daoImpl.delete("id = ?", new String[] { collectList.get(i).getId() });
							}
						}
					}
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onServerError(String result) {
					
				}
				
				@Override
				public void onNetError() {
					
				}
				
				@Override
				public void onFailure(String result) {
					
				}
				
				@Override
				public void onConnectionError() {
					
				}
			} );
		}
	}
	
	/**
	 * Logged-in path: posts the local favorites through the controller. uploadSuccess and
	 * uploadError both continue with getData. With no local rows, the list is fetched straight
	 * away.
	 */
	private void upload() {
		daoImpl = new AcTableDaoImpl(this);
		
		collectList = daoImpl.find();
		if(collectList!=null&&collectList.size()>0) {
			String id = "";
			String types = "";
			for(int i=0;i<collectList.size();i++) {
				if(i==0) {
					id = collectList.get(i).getId();
					types = collectList.get(i).getType();
				}else {
					id = id+","+collectList.get(i).getId();
					types = types+","+collectList.get(i).getType();
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			String uid = UtilSPutil.getInstance(this).getString("uid");
			String time = (int)(System.currentTimeMillis()/1000)+"";
			String s = "/collectinfo.php:" + time + ":kumi"+uid;

			map.put("uid", uid);
			map.put("_s_", UtilMD5Encryption.getMd5Value(s));
			map.put("_t_", time);
			map.put("id", id);
			map.put("type", types);
			map.put("act", "add");
			
			controller.uploadData(map);
		}else {
			getData();
		}
	}
	
	private void getData() {
		// 用新的参数表: 首次加载不带上次刷新或加载更多留下的页码和类型
		map = new HashMap<String, String>();
		String uid = UtilSPutil.getInstance(this).getString("uid");
		String time = (int)(System.currentTimeMillis()/1000)+"";
		// Signed the same way as the upload, but with the list script path.
		String s = "/collectlist.php:" + time + ":kumi"+uid;

		map.put("uid", uid);
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("_t_", time);
		// Request kind 0 is the first load; refresh uses 1 and loadMore uses 2.
		controller.getData(map,0);		
	}
	
	/**
	 * A failed upload still shows the server list, and the local rows stay for the next attempt.
	 */
	public void uploadError() {
		getData();
	}
	
	/**
	 * Deletes each local row by id, then fetches the list from the server.
	 */
	public void uploadSuccess() {
		if (daoImpl != null) {
			collectList = daoImpl.find();
			if(collectList!=null&&collectList.size()>0) {
				for(int i=0;i<collectList.size();i++) {
					daoImpl.delete("id = ?", new String[] { collectList.get(i).getId() });
				}
			}
		}
		getData();
	}
	
	private void init() {
		view1 = findViewById(R.id.activity_collect_view1);
		view2 = findViewById(R.id.activity_collect_view2);
		textview1 = (TextView)findViewById(R.id.activity_collect_textView1);
		textview2 = (TextView)findViewById(R.id.activity_collect_textView2);
		pager = (ViewPager)findViewById(R.id.pager);
		// Both page views must exist before any result arrives, because initData and the
		// local-table path call into them.
		acView = new CollectAcView(this);
		contentView = new CollectContentView(this);
		list.add(acView);
		list.add(contentView);
		pagerAdapter = new CollectPagerAdapter(list);
		PagerListener listener = new PagerListener();
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(listener);
		
		iv_back = (ImageView)findViewById(R.id.back);
		iv_back.setOnClickListener(this);
		
		rl_ac = (RelativeLayout)findViewById(R.id.rl_ac);
		rl_content = (RelativeLayout)findViewById(R.id.rl_content);
		
		rl_ac.setOnClickListener(this);
		rl_content.setOnClickListener(this);
	}
	
	private class PagerListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int index) {
			// Keeps the tab highlight in step with swipes and with the setCurrentItem calls in
			// onClick.
			selectTab(index);
		}
		
	}
	
	public void refresh(int type) {
		// A type of 1 asks for articles and any other value asks for content. page goes back to 1,
		// and request kind 1 marks this as a refresh.
		this.type = type;
		if(type==1) {
			map.put("type", 1+"");
		}else {
			map.put("type", 0+"");
		}
		
		map.put("page", 1+"");
		
		controller.getData(map,1);
	}
	/**
	 * Works like refresh, but for the given page and with request kind 2.
	 */
	public void loadMore(int type,int page) {
		this.type = type;
		if(type==1) {
			map.put("type", 1+"");
		}else {
			map.put("type", 0+"");
		}
		
		map.put("page", page+"");
		
		controller.getData(map,2);
	}
	
	
	/**
	 * Colors the selected tab's indicator and label and resets the other tab. An index other than
	 * 0 or 1 changes nothing.
	 */
	private void selectTab(int index) {
		switch(index) {
		case 0:
			view1.setBackgroundResource(R.color.pager_view_color);
			textview1.setTextColor(getResources().getColor(R.color.pager_view_color));
			
			view2.setBackgroundResource(R.color.white);
			textview2.setTextColor(getResources().getColor(R.color.pager_text_color));
			
			break;
		case 1:
			view2.setBackgroundResource(R.color.pager_view_color);
			textview2.setTextColor(getResources().getColor(R.color.pager_view_color));
			
			view1.setBackgroundResource(R.color.white);
			textview1.setTextColor(getResources().getColor(R.color.pager_text_color));
			break;
		default:
			break;
		}
	}

	/**
	 * Splits the first load by type: "0" goes to content and every other type to articles, which
	 * is the reverse test of the local-table path. Each view gets its own total from the server,
	 * and both views are initialised even when their list is empty.
	 */
	public void initData(CollectACVOs acvOs) {
		
		List<CollectAcVO> list = acvOs.getAcData();
		int acTotal = acvOs.getTotalArticle();
		int contentTotal = acvOs.getTotalContent();
		List<CollectAcVO> acList = new ArrayList<CollectAcVO>();
		List<CollectAcVO> contentList = new ArrayList<CollectAcVO>();
		
		for(int i=0;i<acvOs.getAcData().size();i++) {
			if(list.get(i).getType().equals("0")) {
				contentList.add(list.get(i));
			}else {
				acList.add(list.get(i));
			}
		}
		contentView.initScreen(contentList,contentTotal);
		acView.initScreen(acList,acTotal);
	}
	public void refreshData(CollectACVOs acvOs) {
		// Routes by the tab stored in type, so refreshing one tab leaves the other tab's list
		// alone.
		if(type==1) {
			acView.refreshScreen(acvOs.getAcData(),acvOs.getTotalArticle());
		}else {
			contentView.refreshScreen(acvOs.getAcData(),acvOs.getTotalContent());
		}
	}
	public void loadData(CollectACVOs acvOs) {
		// An empty page changes nothing in either view.
		if(acvOs.getAcData()!=null&&
				acvOs.getAcData().size()>0) {
			if(type==1) {
				acView.loadScreen(acvOs.getAcData(),acvOs.getTotalArticle());
			}else {
				contentView.loadScreen(acvOs.getAcData(),acvOs.getTotalContent());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event finishes the activity, with its exit animation. Repeats from a
		// held key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finishAnim(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on start the local table is read, or the
		// list fetched, a second time. When logged in, it fetches directly without uploading.
		if(StrUtil.isEmpty(AppData.uid)) {
			List<CollectAcVO> contentList = new ArrayList<CollectAcVO>();
			List<CollectAcVO> acList = new ArrayList<CollectAcVO>();
			daoImpl = new AcTableDaoImpl(this);
			collectList = daoImpl.find();
			for(int i=0;i<collectList.size();i++) {
				if(collectList.get(i).getType().equals("1")) {
					acList.add(collectList.get(i));
				}else {
					contentList.add(collectList.get(i));
				}
			}
			if(acList.size()>0) {
				acView.initScreenDB(acList);
			}
			if(contentList.size()>0) {
				contentView.initScreenDB(contentList);
			}
		}else {
			getData();
		}
	}

	@Override
	public void onClick(View view) {
		// The tab rows only move the pager; selectTab then follows through PagerListener.
		switch (view.getId()) {
		case R.id.back:
			finishAnim(this);
			break;
		case R.id.rl_ac:
			pager.setCurrentItem(0);
			break;
		case R.id.rl_content:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
