/*
 * Runs a search screen with four parts: a history list of recent keywords kept in a local
 * key_table, a grid of hot keywords, live suggestions while the field has focus, and a paged
 * pull-to-refresh result list. Typing goes through MyTextWatcher to keyController.getLxData, and
 * the suggestion list is drawn by LxSearchSuccess or LxSearchError. A search starts from the
 * button, the keyboard action, or a tapped keyword, which first runs an animation through
 * textMove; all of them reach getData, and result lists are drawn by initAcList, refreshAcList and
 * loadAcList. The fields page, key, isBusy and isFocus are shared by all these paths.
 */
package com.evrelin.client.other;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.example.kumi.R;
import com.evrelin.base.vo.AcData;
import com.evrelin.base.vo.LXResult;
import com.evrelin.base.vo.LXVO;
import com.evrelin.base.vo.SearchKeyVOs;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.anim.AnimTranslateScale;
import com.evrelin.client.common.anim.LayoutAnimationTool;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshBase.Mode;
import com.evrelin.client.common.view.listview.PullToRefreshBase.OnRefreshListener2;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.db.ahibernate.KeyTableDaoImpl;
import com.evrelin.client.db.ahibernate.SearchKey;
import com.evrelin.client.home.adapter.AcListAdapter;
import com.evrelin.client.other.adapter.KeyAdapter;
import com.evrelin.client.other.adapter.LxAdapter;
import com.evrelin.client.other.adapter.SearchAdapter;
import com.evrelin.client.other.controller.SearchKeyController;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.view.LProgressBar;
import com.evrelin.client.view.LeftGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements OnClickListener {

	private ImageView clear_img, back_img;
	private TextView search_img;
	private EditText keyword;
	private TextView moveView;
	private ListView lv_list, lx_listview;
	private LinearLayout tagsBar;
	private RelativeLayout level1;
	private LeftGridView keyGridView;
	private KeyAdapter adapter;
	private PullToRefreshListView listView;
	private SearchAdapter searchAdapter;
	private ItemListener listener;
	private LProgressBar progressBar;
	/**
	 * Built on the first textMove call and reused for every later animation; only its target
	 * offset and its views are reset each time.
	 */
	private AnimTranslateScale ats;
	/**
	 * Request parameters for result searches; the same map is reused, so each call to getData
	 * overwrites all four keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private SearchKeyController keyController;
	private AcListAdapter acListAdapter;
	private Map<String, String> lxMap = new HashMap<String, String>();
	private LxAdapter lxAdapter;
	/**
	 * Last trimmed text sent for suggestions; it is shown as the header of the suggestion list.
	 */
	private String searchName;
	private KeyTableDaoImpl daoImpl;
	private List<SearchKey> keyList;
	/**
	 * 1-based result page; a new search and a pull-down set it to 1, and a pull-up increments it
	 * before the request.
	 */
	private int page = 1;
	private int total = 0;
	/**
	 * Set by textMove so a second tap cannot start an overlapping animation and search; it is
	 * cleared by successDeal, errorDeal and the empty-result branch of initAcList.
	 */
	private boolean isBusy = false;
	/**
	 * Keyword of the current result search, reused by both pull-to-refresh directions.
	 */
	private String key = "";
	private boolean isKey = false;
	/**
	 * Mirrors the field's focus; suggestions are requested only while this is true.
	 */
	private boolean isFocus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
		keyController = new SearchKeyController(this);
		// Asks for the hot keywords; initKeyScreen shows them in the grid.
		keyController.getKeyData();
	}

	/**
	 * Does nothing on a null or empty list, so the grid keeps its previous content; the adapter is
	 * created once and later only given new data.
	 */
	public void initKeyScreen(SearchKeyVOs keyVOs) {
		if (keyVOs.getSearch() != null && keyVOs.getSearch().size() > 0) {
			if (searchAdapter == null) {
				listener = new ItemListener();
				searchAdapter = new SearchAdapter(this, keyVOs.getSearch(),
						listener);
				keyGridView
						.setLayoutAnimation(LayoutAnimationTool
								.getLayoutAnimationController2Alpha());
				keyGridView.setAdapter(searchAdapter);
			} else {
				searchAdapter.setData(keyVOs.getSearch());
				searchAdapter.notifyDataSetChanged();
			}
		}
	}

	private void getData(String key, int type) {
		// Seconds since the epoch, truncated to int; for example, 1234567 ms gives "1234".
		String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
		// Signature input is the endpoint path, the timestamp and a constant joined by colons,
		// sent MD5-hashed as _s_ together with _t_.
		String s = "/searchinfo.php" + ":" + time + ":" + "kumi";
		map.put("_t_", time);
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("name", key);
		map.put("page", String.valueOf(page));
		// The type is 0 for a new search, 1 for a pull-down and 2 for a pull-up, as set by the
		// callers here.
		keyController.getSearchData(map, type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_search_img:
			key = keyword.getText().toString();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(keyword.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// Focus is moved off the field before the search, so the watcher's focus check stops
			// suggestion requests.
			clearFocus();

			if (StrUtil.isEmpty(key)) {
				showToast("请输入关键字");
			} else {
				page = 1;
				getData(key, 0);

				insertKey(key);
			}
			break;
		// Returns the screen to its history state: empties and hides the results, disables
		// pulling, and shows the history and hot keywords again.
		case R.id.clearBtn:
			keyword.setText("");
			if (acListAdapter != null) {
				acListAdapter.setData(null);
				acListAdapter.notifyDataSetChanged();
			}
			listView.setVisibility(View.GONE);
			listView.setMode(Mode.DISABLED);
			clear_img.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
			tagsBar.setVisibility(View.VISIBLE);
			lx_listview.setVisibility(View.GONE);
			break;
		case R.id.back:
			finishAnim(this);
			break;
		}
	}

	private void init() {
		lv_list = (ListView) findViewById(R.id.lv_list);

		if (daoImpl == null) {
			daoImpl = new KeyTableDaoImpl(SearchActivity.this);
		}
		// Loads the ten newest keywords; with no rows the history list gets no adapter here, and
		// insertKey or the keyboard path creates it later.
		keyList = daoImpl.rawQuery(
				"select key from key_table order by id desc limit 10", null);
		if (keyList != null && keyList.size() > 0) {
			HistoryOnClickListener listener = new HistoryOnClickListener();
			adapter = new KeyAdapter(keyList, SearchActivity.this, listener);
			lv_list.setAdapter(adapter);
		}

		keyGridView = (LeftGridView) findViewById(R.id.activity_search_gridview);
		keyword = (EditText) findViewById(R.id.keyword);
		keyword.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isFocus = true;
				} else {
					isFocus = false;
				}
			}
		});
		moveView = (TextView) findViewById(R.id.moveView);
		progressBar = (LProgressBar) findViewById(R.id.searchProgress);
		MyTextWatcher myTextWatcher = new MyTextWatcher();
		keyword.addTextChangedListener(myTextWatcher);
		// The keyboard's action key runs the same search as the button. The keyword is stored only
		// if it is not already saved, so an existing keyword keeps its place in the history.
		keyword.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				key = keyword.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyword.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				clearFocus();
				if (TextUtils.isEmpty(key)) {
					showToast("请输入搜索内容");
				} else {
					page = 1;
					getData(key, 0);

					if (daoImpl == null) {
						daoImpl = new KeyTableDaoImpl(SearchActivity.this);
					}
					SearchKey skey = new SearchKey();
					skey.setKey(key);
					if (!daoImpl
							.isExist("select * from key_table where key = ?",
									new String[] { key })) {
						daoImpl.insert(skey);
					}
					keyList = daoImpl
							.rawQuery(
									"select key from key_table order by id desc limit 10",
									null);
					if (keyList != null && keyList.size() > 0) {
						if (adapter == null) {
							HistoryOnClickListener listener = new HistoryOnClickListener();
							adapter = new KeyAdapter(keyList,
									SearchActivity.this, listener);
							lv_list.setAdapter(adapter);
						} else {
							adapter.setList(keyList);
							adapter.notifyDataSetChanged();
						}
					}
				}
				// Returning false leaves the action to the default handling as well.
				return false;
			}
		});
		search_img = (TextView) findViewById(R.id.activity_search_img);
		search_img.setOnClickListener(this);
		clear_img = (ImageView) findViewById(R.id.clearBtn);
		clear_img.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setMode(Mode.DISABLED);
		// Pull-down reloads page 1 and pull-up asks for the next page, both for the stored key and
		// not for the field's current text.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getData(key, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getData(key, 2);
			}

		});
		back_img = (ImageView) findViewById(R.id.back);
		back_img.setOnClickListener(this);
		lx_listview = (ListView) findViewById(R.id.lx_list);
		level1 = (RelativeLayout) findViewById(R.id.level1);
		tagsBar = (LinearLayout) findViewById(R.id.tagsBar);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// A first back press plays the exit animation; repeated key events and other keys go to
		// the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ret = true;
			finishAnim(this);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Shows the suggestion list and hides history, hot keywords and results. When the result has
	 * no success part, the adapter is not touched, so the list keeps what it showed before.
	 */
	public void LxSearchSuccess(LXResult result) {

		lx_listview.setVisibility(View.VISIBLE);
		lv_list.setVisibility(View.GONE);
		tagsBar.setVisibility(View.GONE);
		if (acListAdapter != null) {
			acListAdapter.setData(null);
			acListAdapter.notifyDataSetChanged();
		}
		listView.setVisibility(View.GONE);

		List<LXVO> data = new ArrayList<LXVO>();
		if (result.getSuccess() != null) {
			if (result.getSuccess().getAcData() != null
					&& result.getSuccess().getAcData().size() > 0) {
				data.addAll(result.getSuccess().getAcData());
			}

			if (lxAdapter == null) {
				LxKeyOnClickListener keyOnClickListener = new LxKeyOnClickListener();
				lxAdapter = new LxAdapter(SearchActivity.this, data,
						keyOnClickListener);
				lxAdapter.setHeadVO(searchName);
				lx_listview.setAdapter(lxAdapter);
			} else {
				lxAdapter.setData(data);
				lxAdapter.setHeadVO(searchName);
				lxAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Same layout change as LxSearchSuccess, but with an empty list, so only the header with
	 * searchName is shown.
	 */
	public void LxSearchError() {
		lx_listview.setVisibility(View.VISIBLE);
		lv_list.setVisibility(View.GONE);
		tagsBar.setVisibility(View.GONE);
		if (acListAdapter != null) {
			acListAdapter.setData(null);
			acListAdapter.notifyDataSetChanged();
		}
		listView.setVisibility(View.GONE);

		List<LXVO> data = new ArrayList<LXVO>();

		if (lxAdapter == null) {
			LxKeyOnClickListener keyOnClickListener = new LxKeyOnClickListener();
			lxAdapter = new LxAdapter(SearchActivity.this, data,
					keyOnClickListener);
			lxAdapter.setHeadVO(searchName);
			lx_listview.setAdapter(lxAdapter);
		} else {
			lxAdapter.setData(data);
			lxAdapter.setHeadVO(searchName);
			lxAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Handles the result of a new search: when it has items it enables paging and hides the other
	 * panels through successDeal; when it has none it empties the list and shows a toast.
	 */
	public void initAcList(AcData acData) {
		listView.onRefreshComplete();
		total = acData.getTotal();
		if (acData.getAcData() != null && acData.getAcData().size() > 0) {

			listView.setVisibility(View.VISIBLE);
			if (acListAdapter == null) {
				acListAdapter = new AcListAdapter(this, acData.getAcData());
				listView.setAdapter(acListAdapter);
			} else {
				acListAdapter.setData(acData.getAcData());
				acListAdapter.notifyDataSetChanged();
			}
			// Paging is judged against the adapter's whole list after the data is set.
			isPaging(total, acListAdapter.getData().size());
			successDeal();

		} else {
			if (acListAdapter != null) {
				acListAdapter.setData(null);
				acListAdapter.notifyDataSetChanged();
			}
			isBusy = false;
			progressBar.setVisibility(View.GONE);
			clear_img.setVisibility(View.VISIBLE);
			showToast("亲，暂时没有哦 我们会努力更新");
		}
	}

	/**
	 * Pull-down result: replaces the list. If no adapter exists yet, only the refresh spinner is
	 * stopped.
	 */
	public void refreshAcList(AcData acData) {
		listView.onRefreshComplete();
		if (acListAdapter != null) {
			int total = acData.getTotal();
			acListAdapter.setData(acData.getAcData());
			acListAdapter.notifyDataSetChanged();
			isPaging(total, acListAdapter.getData().size());
		}
	}

	/**
	 * Pull-up result: appends the page, then checks again whether more pages remain.
	 */
	public void loadAcList(AcData acData) {
		listView.onRefreshComplete();
		if (acListAdapter != null) {
			int total = acData.getTotal();
			acListAdapter.addData(acData.getAcData());
			acListAdapter.notifyDataSetChanged();
			isPaging(total, acListAdapter.getData().size());
		}
	}

	public class HistoryOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(keyword.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			String key = (String) v.getTag();
			// The tag is compared with a fixed value used for the clear-history item; matching it
			// deletes every stored keyword instead of searching.
			if (key.equals("清除历史记录")) {
				if (daoImpl == null) {
					daoImpl = new KeyTableDaoImpl(SearchActivity.this);
				}
				daoImpl.execSql("delete from key_table", null);
				adapter.setList(null);
				lv_list.setVisibility(View.GONE);
			} else {
				textMove(key, v);
			}
		}

	}

	/**
	 * Listener for the hot keyword grid: it saves the keyword to history before the animated
	 * search.
	 */
	public class ItemListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String key = (String) v.getTag();
			insertKey(key);
			textMove(key, v);

		}

	}

	/**
	 * Listener for suggestion items: it animates the keyword into the field, hides the suggestions
	 * and the keyboard, and saves the keyword.
	 */
	public class LxKeyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String key = (String) v.getTag();
			textMove(key, v);
			clearFocus();

			lx_listview.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(keyword.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			insertKey(key);
		}

	}

	private class MyTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {
			String temp = s.toString().trim();
			// Sends a suggestion request for the trimmed text only while the field has focus, so
			// setText calls made after clearFocus do not send one.
			if (!TextUtils.isEmpty(temp) && isFocus) {
				// Unlike getData, the seconds value is not cast to int before it is turned into a
				// string.
				String time = String
						.valueOf(System.currentTimeMillis() / 1000);
				String s1 = "/searchindex.php" + ":" + time + ":" + "kumi";
				lxMap.put("_t_", time);
				lxMap.put("_s_", UtilMD5Encryption.getMd5Value(s1));
				lxMap.put("name", temp);
				searchName = temp;
				keyController.getLxData(lxMap);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * When the field becomes empty, it clears both adapters, hides suggestions, disables
		 * paging, and restores history through errorDeal.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				clear_img.setVisibility(View.VISIBLE);
				search_img.setEnabled(true);
			} else {
				clear_img.setVisibility(View.GONE);
				search_img.setEnabled(false);
				if (acListAdapter != null) {
					acListAdapter.setData(null);
					acListAdapter.notifyDataSetChanged();
				}
				if (lxAdapter != null) {
					lxAdapter.setData(null);
				}

				lx_listview.setVisibility(View.GONE);
				listView.setMode(Mode.DISABLED);

				errorDeal();
			}
		}
	}

	/**
	 * Moves a keyword to the top of history: an existing row is deleted and inserted again, so it
	 * gets the newest id and sorts first under "order by id desc".
	 */
	private void insertKey(String key) {
		SearchKey skey = new SearchKey();
		skey.setKey(key);
		if (!daoImpl.isExist("select * from key_table where key = ?",
				new String[] { key })) {
			daoImpl.insert(skey);
		} else {
			daoImpl.delete("key = ?", new String[] { skey.getKey() });
			daoImpl.insert(skey);
		}
		keyList = daoImpl.rawQuery(
				"select key from key_table order by id desc limit 10", null);
		if (keyList != null && keyList.size() > 0) {
			if (adapter == null) {
				HistoryOnClickListener listener = new HistoryOnClickListener();
				adapter = new KeyAdapter(keyList, SearchActivity.this, listener);
				lv_list.setAdapter(adapter);
			} else {
				adapter.setList(keyList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Flies the tapped view's text into the search field; animCallback runs the search when the
	 * 350 ms animation ends. Further taps are refused until isBusy is cleared.
	 */
	private void textMove(String text, View v) {
		if (!isBusy) {
			page = 1;
			isBusy = true;
			moveView.setText(text);
			if (ats == null) {
				ats = new AnimTranslateScale(this, moveView);
				ats.setFillAfter(true);
				ats.setScaleZoomHeight(true);
			}
			// The target is offset horizontally by a dimension resource and not vertically.
			ats.setTargetOff(
					getResources().getDimensionPixelSize(
							R.dimen.search_ats_off_size), 0);
			ats.setParams(v, keyword);
			ats.start(350, animCallback);
		} else {
			showToast("操作太频繁");
		}
	}

	private final AnimTranslateScale.Callback animCallback = new AnimTranslateScale.Callback() {
		@Override
		public void onAnimationEnd(Animation animation) {
			if (moveView != null && keyword != null) {
				String text = moveView.getText().toString();
				// Focus leaves the field first, so this setText sends no suggestion request
				// through MyTextWatcher.
				clearFocus();
				keyword.setText(text);
				keyword.setSelection(text.length());
				moveView.clearAnimation();
				moveView.setVisibility(View.GONE);
				key = text;
				// The search starts only after the text has landed in the field, and the progress
				// bar stays visible until a result or an error clears it.
				getData(key, 0);
				clear_img.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	};

	public void startLoad() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void successDeal() {
		isBusy = false;
		progressBar.setVisibility(View.GONE);
		clear_img.setVisibility(View.VISIBLE);
		tagsBar.setVisibility(View.GONE);
		lv_list.setVisibility(View.GONE);
		lx_listview.setVisibility(View.GONE);
	}

	/**
	 * Resets to the history state after a failure or an empty field, and also releases the isBusy
	 * lock.
	 */
	public void errorDeal() {
		listView.onRefreshComplete();
		listView.setMode(Mode.DISABLED);
		isBusy = false;
		progressBar.setVisibility(View.GONE);
		tagsBar.setVisibility(View.VISIBLE);
		lv_list.setVisibility(View.VISIBLE);
		clear_img.setVisibility(View.VISIBLE);
	}

	/**
	 * Enables pull-up only while more items remain. For example, total 25 with 10 loaded gives
	 * BOTH, and total 10 with 10 loaded gives PULL_FROM_START.
	 */
	private void isPaging(int total, int currentTotal) {

		if (total > currentTotal) {
			listView.setMode(Mode.BOTH);
		}
		if (total <= currentTotal) {
			listView.setMode(Mode.PULL_FROM_START);
		}
	}

	/**
	 * Focus is handed to the level1 layout so the field really loses it. This fires the focus
	 * listener, which sets isFocus to false.
	 */
	private void clearFocus() {
		keyword.clearFocus();
		level1.setFocusable(true);
		level1.setFocusableInTouchMode(true);
		level1.requestFocus();
	}
}
