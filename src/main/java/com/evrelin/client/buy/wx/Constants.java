/*
 * Holds, as public static strings, the WeChat app id and the shared app secret.
 */
package com.evrelin.client.buy.wx;

public class Constants {
	
	/**
	 * 微信开放平台和商户约定的密钥
	 */	
	public static final String AppSecret = "YOUR_WECHAT_APP_SECRET";

	/**
	 * 微信开放平台申请到的app_id
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
