/*
 * Hides the soft keyboard, using the window token of any view in the target window.
 */
package com.evrelin.client.uitl;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UtilSystem {

	/** 隐藏软键盘 */
	public static void hide(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
