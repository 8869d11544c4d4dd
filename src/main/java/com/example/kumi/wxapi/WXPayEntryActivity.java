/*
 * Receives WeChat SDK callbacks. Each incoming intent, whether it arrives at creation or on reuse
 * of the running activity, goes to IWXAPI.handleIntent, which calls back onReq or onResp here.
 * onReq only logs. onResp takes the authorization code from a SendAuth response and sends it both
 * in a result intent and directly to LoginActivity.onWxLogin. It then closes the activity.
 */
package com.example.kumi.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evrelin.client.common.activity.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private Map<String, String> map = new HashMap<String, String>();
    private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("test1", "WXPayEntryActivity onCreate = ");
        
        // Created once per activity instance, and onNewIntent reuses this handle for every later
        // intent.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent instead of the one that
		// first started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
        Log.d("test1", "WXPayEntryActivity onNewIntent = ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("test1", "WXPayEntryActivity onResume = ");
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d("test1", "WXPayEntryActivity onReq = ");
	}

	
	@SuppressLint("NewApi")
	@Override
	public void onResp(BaseResp resp) {
		Log.d("test1", "errcode = " + resp.errCode);
		System.out.print("resp.errCode = " + resp.errCode);
		
		// Hand the WeChat auth code back to the calling activity
		if (resp instanceof SendAuth.Resp) {
		    SendAuth.Resp sendResp = (SendAuth.Resp) resp;
		    Intent inent=new Intent();
		    inent.putExtra("code",sendResp.code);
		    Log.d("test1", "code received");
		    setResult(1000,inent);
		    com.evrelin.client.other.LoginActivity.onWxLogin(sendResp.code);
		 }
		
		// Reached for every response, so the activity closes even when the response is not a
		// SendAuth one or carries an error code.
		this.finish();
	}
	
	
}
