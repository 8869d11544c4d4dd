/*
 * Converts dp to pixels by screen density, rounding half up, e.g. 10 dp at density 1.5 gives 15.
 */
package com.evrelin.client.uitl;

import android.content.Context;

public class UtilPixelTransfrom {

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
