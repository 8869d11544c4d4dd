/*
 * Wraps a full-screen, focusable PopupWindow that contains a ListView and a dimmed area,
 * otherview, that dismisses the popup when tapped. The inner TextAdapter sizes the list from the
 * caller's list and hands each row's ViewHolder to the FillData callback for filling. After
 * changing the list, callers call notifyData to redraw the rows.
 */
package com.evrelin.client.home.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.kumi.R;

import java.util.ArrayList;

public class ListPopupWindow {
/**
 * Implementations fill tv and img for the given row; by the time it is called, the divider's
 * visibility is already set.
 */
public interface FillData{
	public void filldata(int position, TextAdapter.ViewHolder viewholder);

}
PopupWindow pw;
Context context;
View otherview;
ListView listview;
TextAdapter adapter;
ArrayList<?> list;
FillData inf;
public ListPopupWindow(Context context , ArrayList<?> list ,FillData inf){
       this.context=context; 
       this.inf=inf;
       this.list=list;
       View v=LayoutInflater.from(context).inflate(R.layout.list_popwindow, null,false);
       otherview=v.findViewById(R.id.otherview);
	   // true makes the popup focusable.
	   pw=new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
	   listview=(ListView)v.findViewById(R.id.list);
	   // A background drawable combined with setOutsideTouchable makes touches outside the content
	   // dismiss the popup.
	   pw.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
	   pw.setOutsideTouchable(true);
	   adapter= new TextAdapter();
	   listview.setAdapter(adapter);  
	   // Dims the area around the list at 30% opacity.
	   otherview.setAlpha(0.3f);
	   otherview.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dissmis();
		}
	});
}
public void notifyData(){
	adapter.notifyDataSetChanged();
}
public PopupWindow getPopupWindow(){
	return pw;
}
public ListView getListview(){
	return listview;
}
public void show(View v){
	// The isShowing check keeps a second call from showing the popup again; it opens anchored
	// below v.
	if(pw!=null&&!pw.isShowing()){
		pw.showAsDropDown(v);
		
	}	
}
public void dissmis(){
	if(pw!=null&&pw.isShowing()){
		pw.dismiss();
	}
}
class TextAdapter extends BaseAdapter{
  public int getCount() {
		// A null list shows no rows instead of failing.
		return list!=null?list.size():0;
	}
  public Object getItem(int position) {
		// No item objects are exposed, so callers read their data from their own list by position.
		return null;
	}
  public long getItemId(int position) {
		return 0;
	}
  public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Recycled rows reuse the ViewHolder stored in their tag, which avoids repeated
		// findViewById calls.
		if(convertView!=null){
			viewholder=(ViewHolder) convertView.getTag();
		}else{
		  convertView=LayoutInflater.from(context).inflate(R.layout.item_list_popupwindow, null,false);
		  viewholder= new ViewHolder();
		  convertView.setTag(viewholder);
		  viewholder.tv=(TextView)convertView.findViewById(R.id.tv);
		  viewholder.img=(ImageView)convertView.findViewById(R.id.img);
		  viewholder.line=(ImageView)convertView.findViewById(R.id.line);
		  
		}
		// Hides the divider on the last row only. With 4 items, position 3 has no line.
		if(position==getCount()-1){
			viewholder.line.setVisibility(View.GONE);
		}else{
			viewholder.line.setVisibility(View.VISIBLE);
		}
		if(inf!=null){
			inf.filldata(position,viewholder);
		}
		return convertView;
		
		
	}
	public class ViewHolder{
		TextView tv;
		ImageView line;
		ImageView img;
	}
	
	
}
}
