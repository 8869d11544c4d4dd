/*
 * Describes a buy response: success holds a type, an order string and an OrderList whose string
 * fields carry the app id, nonce, package, partner id, prepay id, timestamp and signature that a
 * WeChat payment call is given.
 */
package com.evrelin.client.buy.wx;

import com.evrelin.base.CBaseResult;

import java.io.Serializable;

public class WXBuyResult extends CBaseResult {

	private static final long serialVersionUID = -828216674080749879L;
	public WXBuyResultVo success;
	
	public class WXBuyResultVo implements Serializable{
		
		private static final long serialVersionUID = 5051179456680361650L;

		public int type;
		public String orderInfo;
		public OrderList orderList;
		
		public class OrderList implements Serializable{
			
			private static final long serialVersionUID = -5794622265270242099L;
			public String appid;
			public String noncestr;
			public String packageValue;
			public String partnerid;
			public String prepayid;
			public String timestamp;
			public String sign;
		}
	}
	
}
