/*
 * Lists memory records with their date, time and text, opens details on tap and offers deletion on
 * long press. A long press stores the record in deleteVo and shows one reused confirmation dialog.
 * On confirm, the dialog builds a signed delete request that TimeAdapterController sends, and when
 * the request succeeds the controller calls deleteSuccess to remove deleteVo and refresh. Every
 * row shares the two listener instances, which read the record from the text view's tag.
 */
package com.evrelin.client.time.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.time.TimeVO;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.dialog.CommonDialog;
import com.evrelin.client.time.TimeActivity;
import com.evrelin.client.time.TreeDetailsActivity;
import com.evrelin.client.time.controller.TimeAdapterController;
import com.evrelin.client.uitl.DateTool;
import com.evrelin.client.uitl.UtilMD5Encryption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeAdapter extends BaseAdapter {
	private TimeActivity activity;
	private List<TimeVO> data;
	private TimeAdapterController controller;
	private ItemOnClickListener listener;
	private ItemOnLongClickListener longClickListener;
	/**
	 * Holds the record last long-pressed. deleteSuccess removes whichever record this holds when
	 * the reply arrives.
	 */
	private TimeVO deleteVo;
	private CommonDialog dialog;

	public TimeAdapter(TimeActivity activity,List<TimeVO> data) {
		
		this.activity = activity;
		this.data = data;
		this.listener = new ItemOnClickListener();
		this.longClickListener = new ItemOnLongClickListener();
		this.controller = new TimeAdapterController(activity, this);
	}
	
	public List<TimeVO> getData() {
		return data;
	}

	public void setData(List<TimeVO> data) {
		this.data = data;
	}
	
	/**
	 * Appends to the current list, so the constructor or setData must have supplied a non-null
	 * list. Null input is ignored.
	 */
	public void addData(List<TimeVO> data){
		if(data!=null){
			this.data.addAll(data);
		}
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.time_item, null);
			
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TimeVO vo = data.get(position);
		// The insert time is in seconds. Appending "000" makes milliseconds as text, e.g. 12
		// becomes 12000, before it is formatted into date and time halves joined by a dash.
		String temp = DateTool.format(vo.getInserttime()+"000", "yyyy年MM月dd日-HH:mm:ss");
		if(temp!=null){
			// Splitting on the dash gives the date part for tv_date and the clock part for
			// tv_time.
			String[] date = temp.split("-");
			for(int i=0;i<date.length;i++){
				if(i==0){
					holder.tv_date.setText(date[0]);
				}
				if(i==1){
					holder.tv_time.setText(date[1]);
				}
			}
		}
		
		// Records with at least one image URL get an image marker before their text.
		if(vo.getUrls()!=null&&vo.getUrls().size()>0){
			holder.tv_desc.setText("[图片]"+vo.getContent());
		}else{
			holder.tv_desc.setText(vo.getContent());
		}
		holder.tv_desc.setTag(data.get(position));
		
		holder.tv_desc.setOnClickListener(listener);
		holder.tv_desc.setOnLongClickListener(longClickListener);
		
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_date;
		public TextView tv_time;
		public TextView tv_desc;
	}
	
	private class ItemOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TimeVO vo = (TimeVO) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("vo", vo);
			activity.intent(TreeDetailsActivity.class, bundle);
		}
	}
	
	private class ItemOnLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			deleteVo = (TimeVO) v.getTag();
			// The dialog is created once and reused. Its message and callback are reset on each
			// long press.
			if(dialog==null){
				dialog = new CommonDialog(activity);
			}
			dialog.setMessage("您确定要删除此条记忆吗？");
			dialog.setCallBack(new CommonDialog.DialogCallBack(){
				@Override
				public void callback() {
					Map<String,String> map = new HashMap<String,String>();
					// The signature is the MD5 of the endpoint path, the current seconds and a
					// fixed prefix joined to the uid, separated by colons. _t_ sends the same
					// seconds value.
					String _t_ = System.currentTimeMillis()/1000+"";
					String _s_ = "/timetree.php"+":"+_t_+ ":"+"kumi"+AppData.uid;
					map.put("_t_", _t_);
					map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
					map.put("act", "del");
					map.put("uid", AppData.uid);
					map.put("id", deleteVo.getId());
					
					controller.delete(map);
				}
			});
			dialog.show();
			// Returning true consumes the long press, so the click listener does not also fire.
			return true;
		}
	}
	
	public void deleteSuccess(){
		data.remove(deleteVo);
		notifyDataSetChanged();
	}
	
}
