/*
 * Shows search history keys for SearchActivity, plus one trailing row labelled "清除历史记录". getCount
 * adds that row only when there is at least one key, and getView recognises it because its
 * position is past the last key. The text views of all rows share the activity's
 * HistoryOnClickListener, which gets the key, or the clear-row label, from the view tag. The
 * delete icons share one listener that removes the key from key_table and from the list.
 */
package com.evrelin.client.other.adapter;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.db.ahibernate.KeyTableDaoImpl;
import com.evrelin.client.db.ahibernate.SearchKey;
import com.evrelin.client.other.SearchActivity;
import com.evrelin.client.other.SearchActivity.HistoryOnClickListener;

import java.util.List;

/**
 * 类名称：KeyAdapter 类描述： 搜索页面下的历史记录的Adapter
 */

public class KeyAdapter extends BaseAdapter {

	private List<SearchKey> list;

	private SearchActivity activity;

	private HistoryOnClickListener listener;

	/**
	 * Created on the first delete and reused for later deletes.
	 */
	private KeyTableDaoImpl daoImpl;

	private DeleteOnClickListener deleteOnClickListener;

	public KeyAdapter(List<SearchKey> list, SearchActivity activity,
			HistoryOnClickListener listener) {
		this.list = list;
		this.activity = activity;
		this.listener = listener;
		deleteOnClickListener = new DeleteOnClickListener();
	}

	public List<SearchKey> getList() {
		return list;
	}

	public void setList(List<SearchKey> list) {
		this.list = list;
	}

	/**
	 * For example, 3 keys give 4 rows; a null or empty list gives 0, so the clear row never
	 * appears on its own.
	 */
	@Override
	public int getCount() {
		// 这里要在系统本身的基础上多加一个（清除历史记录）
		return (list == null || list.size() == 0) ? 0 : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.key_adapter_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_key);
			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only position list.size() gets here; with 3 keys that is position 3.
		if (position > list.size() - 1) {
			holder.textView.setText("清除历史记录");
			holder.iv_delete.setVisibility(View.GONE);
			// Layout params, gravity and icon visibility are set again in both branches because a
			// recycled view may come from the other kind of row.
			LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			holder.textView.setLayoutParams(params);
			holder.textView.setGravity(Gravity.CENTER);
			// The shared history listener receives this label through the tag, just as it receives
			// the key text for ordinary rows.
			holder.textView.setTag("清除历史记录");
		} else {
			holder.textView.setText(list.get(position).getKey());
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.FILL_PARENT);
			params.leftMargin = 50;
			holder.textView.setLayoutParams(params);
			holder.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.textView.setTag(list.get(position).getKey());
			holder.iv_delete.setOnClickListener(deleteOnClickListener);
			// The delete icon carries the SearchKey object itself, which the delete listener needs
			// both for the SQL and for list.remove.
			holder.iv_delete.setTag(list.get(position));
		}
		holder.textView.setOnClickListener(listener);
		return convertView;
	}

	private class DeleteOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SearchKey key = (SearchKey) v.getTag();
			if (daoImpl == null) {
				daoImpl = new KeyTableDaoImpl(activity);
			}
			// The bound parameter deletes every stored row whose key text matches, not just one.
			daoImpl.execSql("delete from key_table where key = ?",
					new String[] { key.getKey() });

			// Once the last key is removed, getCount drops to 0 and the clear row disappears as
			// well.
			list.remove(key);
			notifyDataSetChanged();// 更新listview
		}
	}

	private class ViewHolder {
		TextView textView;
		ImageView iv_delete;
	}
}
