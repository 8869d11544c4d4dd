/*
 * Shows a bottom-anchored dialog with three tappable rows that all report to one click listener
 * supplied by the caller, which tells them apart by view id.
 */
package com.evrelin.client.other.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.kumi.R;

public class CameraDialog extends Dialog{
	private RelativeLayout cancale_layout;
	private RelativeLayout taking_layout;
	private RelativeLayout select_layout;
	
	private View.OnClickListener listener;
	
	public CameraDialog(Context context,View.OnClickListener listener) {
		super(context, R.style.AcDialog);
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_camera);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		// init runs after setContentView because the rows are looked up in the inflated layout;
		// before it, findViewById would find nothing.
		init();
	}
	
	
	/** 初始化*/
	private void init(){
		cancale_layout = (RelativeLayout)findViewById(R.id.dialog_camera_cancle);
		taking_layout =(RelativeLayout)findViewById(R.id.dialog_camera_taking_pic_layout);
		select_layout = (RelativeLayout)findViewById(R.id.dialog_camera_select_pic_layout);
		
		cancale_layout.setOnClickListener(listener);
		taking_layout.setOnClickListener(listener);
		select_layout.setOnClickListener(listener);
	}
}
