/*
 * Shows message-center entries as rows with a title, a description and a formatted time. Each
 * row's rl_layout is tagged with its MessageVO. Clicking a row opens MessageDetailsActivity and
 * passes the whole VO as the serializable extra "vo".
 */
package com.evrelin.client.other.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.MessageVO;
import com.evrelin.client.other.MessageActivity;
import com.evrelin.client.other.MessageDetailsActivity;
import com.evrelin.client.uitl.DateTool;

import java.util.List;

/**   
 * 类名称：MessageAdapter   
 * 类描述：   消息中心页面listview 适配器
 */
public class MessageAdapter extends BaseAdapter{
	/**
	 * getCount treats null as empty, but getView indexes into it directly.
	 */
	private List<MessageVO> list;

	private MessageActivity activity;
	
	private ItemListener listener;
	
	
	public MessageAdapter(MessageActivity activity,List<MessageVO> list){
		this.activity = activity;
		this.list = list;
		listener = new ItemListener();
	}

	public List<MessageVO> getList() {
		return list;
	}

	public void setList(List<MessageVO> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.message_item, null);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_desc = (TextView)convertView.findViewById(R.id.tv_desc);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.rl_layout = (RelativeLayout)convertView.findViewById(R.id.rl_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Appending "000" to the decimal string multiplies the stored value by 1000, for example
		// "12345" becomes "12345000", before DateTool.format renders it with the pattern.
		holder.tv_time.setText(DateTool.format(list.get(position).getTime()+"000", "yyyy-MM-dd HH:mm:ss"));
		holder.tv_desc.setText(list.get(position).getDescription());
		holder.tv_title.setText(list.get(position).getTitle());
		// The tag gives the shared ItemListener the message for whichever row was tapped.
		holder.rl_layout.setTag(list.get(position));
		holder.rl_layout.setOnClickListener(listener);
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tv_title;// 标题
		TextView tv_desc;// 内容
		TextView tv_time;// 时间
		RelativeLayout rl_layout;
	}
	
	
	private class ItemListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			MessageVO vo = (MessageVO)v.getTag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("vo", vo);
			activity.intent(MessageDetailsActivity.class, bundle);
		}
	}
	
}
