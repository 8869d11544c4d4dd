/*
 * Shows the email-binding-completed screen. Part of its message is recolored, the button closes
 * the screen, and back also calls intent with BindingEmailActivity and push animations.
 */
package com.evrelin.client.other;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;

/**
 * 邮箱绑定完成界面
 *
 */
public class CompleteEmailBinActivity extends BaseActivity{
	
	private Button btn_complete;
	private TextView tv_constant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_binding);
		
		init();
	}

	private void init() {
		tv_constant = (TextView)findViewById(R.id.tv_constant);
		btn_complete = (Button)findViewById(R.id.btn_complete);
		
		// 从第27个字符起到末尾的文字改为高亮色
        SpannableStringBuilder ssb = new SpannableStringBuilder(tv_constant.getText().toString());
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xff0fc4cb);
        // The start index 27 is zero-based. The text must be at least 27 characters long, or
        // setSpan throws IndexOutOfBoundsException.
        ssb.setSpan(yellowSpan, 27, tv_constant.getText().toString().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_constant.setText(ssb);

		
		btn_complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity first, and then intent is called with the
		// push animations.
		super.onBackPressed();
		intent(BindingEmailActivity.class, R.anim.push_left_in,
				R.anim.push_right_out);
	}

}
