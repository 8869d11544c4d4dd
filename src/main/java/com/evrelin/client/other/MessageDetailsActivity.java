/*
 * Shows one message passed in as the serializable extra "vo": its title, formatted time and
 * description. The back button closes the screen.
 */
package com.evrelin.client.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.MessageVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.uitl.DateTool;

/**
 * 消息详情
 */
public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		// The intent must carry extras containing "vo", or this call or the later getters throw.
		MessageVO vo = (MessageVO) getIntent().getExtras().getSerializable("vo");
		((TextView) findViewById(R.id.tv_title)).setText(vo.getTitle());
		((TextView) findViewById(R.id.tv_time)).setText(DateTool.format(vo.getTime() + "000", "yyyy-MM-dd HH:mm:ss"));
		((TextView) findViewById(R.id.tv_desc)).setText(vo.getDescription());
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view registers this listener, so any click closes the screen.
		finishAnim(this);
	}
}
