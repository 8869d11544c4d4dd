/*
 * Sends one payment request through the WeChat SDK. It registers the app id from Constants, fills
 * a PayReq with the caller's order fields and sends it. It then hands the given intent to the SDK,
 * which dispatches the resulting callbacks to the handler.
 */
package com.evrelin.client.buy.wx;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WXPayManager {

	public static void doPay(Context context, String partnerId, String prepayId, String packageValue,
			String nonceStr, String timeStamp, String sign, IWXAPIEventHandler handler, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = packageValue;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		api.sendReq(req);
		// 支付结果交给调用者的handler
		api.handleIntent(intent, handler);
	}
}
