// Stand-in for the WeChat SDK's WXAPIFactory: its API reaches no WeChat app. WeChat counts as installed only after a
// test's setInstalled(true). A pay request answers not paid (PayResp, errCode -2). A sign-in request answers with
// code "wxcode-" + the openid a test gave with setUser (errCode -2 and no code when none was given) and starts
// <package>.wxapi.WXEntryActivity from the context the API was made with. A share answers nothing.
// The answer waits until the next handleIntent, which hands it to its handler on the main thread.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static boolean installed;
	private static String openid;
	private static BaseResp pending;

	public static void setInstalled(boolean installed) {
		WXAPIFactory.installed = installed;
	}

	public static void setUser(String openid) {
		WXAPIFactory.openid = openid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof PayReq) {
					pending = new PayResp();
					pending.errCode = -2;
				} else if (req instanceof SendAuth.Req) {
					SendAuth.Resp resp = new SendAuth.Resp();
					if (openid == null)
						resp.errCode = -2;
					else
						resp.code = "wxcode-" + openid;
					pending = resp;
					context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity"));
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, final IWXAPIEventHandler handler) {
				final BaseResp resp = pending;
				pending = null;
				if (resp == null)
					return false;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.onResp(resp);
					}
				});
				return true;
			}
		};
	}
}
