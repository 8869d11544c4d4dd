/*
 * Lists keyword suggestions for search. setHeadVO places a header row at index 0 built from the
 * typed text; it is drawn with coloured spans and takes no clicks. Every other row shows a
 * suggestion title, is tagged with that title and passes clicks to the activity's
 * LxKeyOnClickListener.
 */
package com.evrelin.client.other.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.LXVO;
import com.evrelin.client.other.SearchActivity.LxKeyOnClickListener;

import java.util.List;

/**   
 * 类名称：LxAdapter   
 * 类描述：   搜索中提示的关键字列表
 */
@SuppressWarnings("deprecation")
public class LxAdapter extends BaseAdapter {

	private List<LXVO> data;

	private Context context;

	private LxKeyOnClickListener listener;

	public LxAdapter(Context context, List<LXVO> data,
			LxKeyOnClickListener listener) {
		this.context = context;
		this.data = data;
		this.listener = listener;
	}

	public List<LXVO> getData() {
		return data;
	}

	public void setData(List<LXVO> data) {
		this.data = data;
	}
	
	/**
	 * data must be non-null. Each call inserts another header at index 0 and does not refresh the
	 * view, so a second call without resetting the data gives two headers.
	 */
	public void setHeadVO(String name) {
		LXVO lxvo = new LXVO();
		// For example, name "编程" gives "查找 “ 编程 ”", the shape getView expects for row 0.
		String temp = "查找 “ " + name + " ”";
//	 查找 “ 编程 ” 
		lxvo.setTitle(temp);
		data.add(0, lxvo);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lx_key_item, null);
			holder.tv_xl_key = (TextView) convertView
					.findViewById(R.id.tv_lx_key);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LXVO vo = data.get(position);
		// Row 0 is always formatted as the header, so if setHeadVO was not called the first
		// suggestion gets this styling. For "查找 “ 编程 ”", x is 3 and y is 8, so [0,4) is grey,
		// [4,8) holding " 编程 " is teal and [8,9) is grey.
		if (position == 0) {
			SpannableString string = new SpannableString(vo.getTitle()); 
			int x=vo.getTitle().indexOf( "“" );
			int y=vo.getTitle().indexOf( "”" );
			string.setSpan(new ForegroundColorSpan(Color.parseColor("#aeaeae")), 0, x+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			string.setSpan(new ForegroundColorSpan(Color.parseColor("#aeaeae")), y, y+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			string.setSpan(new ForegroundColorSpan(Color.parseColor("#0ec3ca")), x+1, y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_xl_key.setText(string);
			// A row recycled from a keyword row drops that row's listener.
			holder.tv_xl_key.setOnClickListener(null);
		} else {
			holder.tv_xl_key.setText(vo.getTitle());
			// The listener receives the suggestion text through the tag.
			holder.tv_xl_key.setTag(data.get(position).getTitle());
			holder.tv_xl_key.setOnClickListener(listener);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_xl_key;
	}
}
