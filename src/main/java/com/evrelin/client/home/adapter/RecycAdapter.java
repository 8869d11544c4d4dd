/*
 * Feeds a RecyclerView of horizontal cards from the like list inside a FoundData result, binding
 * each entry's image and title. The adapter is itself the click listener for every card. The bound
 * entry is stored as the card's tag and handed to mOnItemClickListener when one is set.
 */
package com.evrelin.client.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.found.FoundData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecycAdapter extends RecyclerView.Adapter<RecycAdapter.ViewHolder>implements View.OnClickListener{

	FoundData data;
	public RecycAdapter(FoundData data) {
		this.data = data;
	}
	
	/**
	 * Replaces the data without notifying the RecyclerView of the change.
	 */
	public void setdata(FoundData data) {
		this.data = data;
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		
		public ImageView img;
		public TextView tv;
		public View rootview;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public int getItemCount() {
		// Zero whenever the data, its success part or the like list is missing, so
		// onBindViewHolder is only reached when all three exist.
		return (data  != null && data.getSuccess() != null && data.getSuccess().like != null ) ? data.getSuccess().like.size():0;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ImageLoader.getInstance().displayImage(data.getSuccess().like.get(position).image, holder.img);
		holder.tv.setText(data.getSuccess().like.get(position).title);
		// The tag is the list entry itself, which onClick passes on as the item data.
		holder.rootview.setTag(data.getSuccess().like.get(position));
		
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		
		View view = View.inflate(parent.getContext(), R.layout.item_found_hori, null);
		ViewHolder holder = new ViewHolder(view);
		holder.tv = (TextView)view.findViewById(R.id.tv);
		holder.img = (ImageView)view.findViewById(R.id.img);
		holder.rootview = view;
		// Registered once per created view; because the tag is replaced at each bind, a tap
		// reports the entry currently shown.
		view.setOnClickListener(this);
		
		return holder;
	}
	
	@Override
	public void onClick(View v) {
		// Without a registered listener, taps are ignored.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(v,v.getTag());
		}
	}

	public OnRecyclerViewItemClickListener mOnItemClickListener;

	public static interface OnRecyclerViewItemClickListener {
		void onItemClick(View v, Object data);
	}

}
