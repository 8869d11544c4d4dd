// Stand-in for the Alipay SDK's PayTask: pay() answers unpaid (6001, cancelled) unless a test's own
// PayTask.setPaid(true) says paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid;

	public static void setPaid(boolean paid) {
		PayTask.paid = paid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return paid ? "resultStatus={9000};result={};memo={支付成功}" : "resultStatus={6001};result={};memo={用户取消}";
	}
}
