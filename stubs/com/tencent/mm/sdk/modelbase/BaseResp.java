// Stand-in for the WeChat SDK's BaseResp: WeChat's answer; errCode 0 is done, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
