/*
 * Backs a list of search keywords in which row 0 is a header entry that the adapter inserts
 * itself, and the rows after it are clickable keywords. The constructor and setData both prepend
 * that header into the list they are given, so getCount includes it and the caller's own list
 * grows by one. For keyword rows, getView attaches the shared SearchActivity listener and stores
 * the keyword text as the view's tag.
 */
package com.evrelin.client.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.SearchKeyVO;
import com.evrelin.client.other.SearchActivity;

import java.util.List;

/**
 * 搜索页面适配器
 */
public class SearchAdapter extends BaseAdapter {
	private Context context;
	private List<SearchKeyVO> data;
	private SearchActivity.ItemListener listener;

	/**
	 * The list is changed in place by add(0, ...), so it must be mutable; an unmodifiable list
	 * makes List.add throw.
	 */
	public SearchAdapter(Context context, List<SearchKeyVO> data,
			SearchActivity.ItemListener listener) {
		super();
		this.context = context;
		this.data = data;
		this.listener = listener;
		// 首项作为“热门关键字”标题
		SearchKeyVO key = new SearchKeyVO();
		key.setSearch_name("热门关键字");
		this.data.add(0, key);
	}

	public List<SearchKeyVO> getData() {
		return data;
	}

	/**
	 * Nothing checks for an existing header, so passing back the list returned by getData inserts
	 * a second header row.
	 */
	public void setData(List<SearchKeyVO> data) {
		SearchKeyVO key = new SearchKeyVO();
		key.setSearch_name("热门关键字");
		this.data = data;
		this.data.add(0, key);
	}

	@Override
	public int getCount() {
		// The count includes the header, so five keywords give six rows.
		return data == null ? 0 : data.size();

	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder lViewHolder = null;
		// New rows are inflated once and their holder is kept in the tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			lViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.simple_list_item, null);
			lViewHolder.text1 = (TextView) convertView
					.findViewById(R.id.search_key);
			convertView.setTag(lViewHolder);
		} else {
			lViewHolder = (ViewHolder) convertView.getTag();
		}

		lViewHolder.text1.setText(data.get(position).getSearch_name());
		// The header row gets its own colour and no listener or tag; only rows after it are
		// clickable.
		if (position == 0) {
			lViewHolder.text1.setTextColor(context.getResources().getColor(
					R.color.search_hot_key));
		} else {
			lViewHolder.text1.setOnClickListener(listener);
			lViewHolder.text1.setTag(data.get(position).getSearch_name());
			lViewHolder.text1.setTextColor(context.getResources().getColor(
					R.color.key_text));
		}

		return convertView;
	}

	static final class ViewHolder {
		TextView text1;
	}

}
