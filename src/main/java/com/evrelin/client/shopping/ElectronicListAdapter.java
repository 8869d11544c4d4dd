/*
 * Binds an ElectronicListResult page of orders to list rows showing each order's count, title and
 * date. setData only stores the reference, so the caller must call notifyDataSetChanged afterwards
 * for the list to redraw.
 */
package com.evrelin.client.shopping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kumi.R;

public class ElectronicListAdapter extends BaseAdapter{

	Context context;
	ElectronicListResult data;
	
	public ElectronicListAdapter(Context context){
		this.context = context ;
	}
	public void setData(ElectronicListResult results){
		this.data = results ;
	}
	@Override
	public int getCount() {
		// Only data itself is checked, so once it is set, its success and list must be non-null.
		return data!=null?data.success.list.size():0;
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
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder viewholder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_electroniclist, null, false);
			viewholder = new ViewHolder();
			view.setTag(viewholder);
			initViewholder(viewholder, view);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		
		initDataholder(viewholder,pos);
		return view;
	}
	
	private void initViewholder(ViewHolder holder, View view) {
		
		holder.number = (TextView) view.findViewById(R.id.number);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.date = (TextView) view.findViewById(R.id.date);
	}

	private void initDataholder(ViewHolder holder, int pos) {
		// Prefixes the order's total string with "X", e.g. total "3" shows "X3".
		holder.number.setText("X"+data.success.list.get(pos).total);
		holder.title.setText(data.success.list.get(pos).title);
		holder.date.setText(data.success.list.get(pos).date);
	}

	public class ViewHolder {
		TextView number;
		TextView title;
		TextView date;
	}
	
}
