/*
 * Android helpers that focus an EditText and ask the input method to show its keyboard, and that
 * test whether a package is installed by querying the PackageManager.
 */
package com.evrelin.client.uitl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SystemTool {

	public static void showSoftInput(Context context, EditText editText) {
		// The field is focused before the keyboard is requested, so the keyboard targets this
		// field.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 应用是否已安装 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
