/*
 * Shows a message with ok and cancel buttons in the CustomDialog style. Either button dismisses
 * the dialog, and only ok first runs the callback set through setCallBack.
 */
package com.evrelin.client.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.kumi.R;

/**
 * 通用确认框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

	private TextView tv_message;

	private DialogCallBack callBack;

	public CommonDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_common);
		tv_message = (TextView) findViewById(R.id.tv_message);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}

	public void setCallBack(DialogCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			// setCallBack must have been called before ok is pressed, since callBack is used
			// without a null check.
			callBack.callback();
		}
		dismiss();
	}

	public interface DialogCallBack {
		void callback();
	}
}
