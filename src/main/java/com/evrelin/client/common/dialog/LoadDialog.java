/*
 * Shows the dialog_load layout in the LoadDialog style; a touch outside the dialog does not close
 * it.
 */
package com.evrelin.client.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.example.kumi.R;

/**
 * 加载框
 */
public class LoadDialog extends Dialog {

	public LoadDialog(Context context) {
		super(context, R.style.LoadDialog);
		setContentView(R.layout.dialog_load);
		setCanceledOnTouchOutside(false);
	}
}
