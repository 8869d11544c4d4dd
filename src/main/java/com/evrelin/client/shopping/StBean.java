/*
 * One cart line item as parsed from the response, with every value kept as a string.
 */
package com.evrelin.client.shopping;

import java.io.Serializable;

public class StBean implements Serializable{
	
	private static final long serialVersionUID = 8116296899434720725L;
	public String id;
	public String pid;
	public String type;
	public String title;
	public String type_sn;
	public String name;
	public String spec_name1;
	public String spec_name2;
	public String image_thumb_url;
	public String num;
	public String status;
	public String timedesc;
	public String inserttime;
	public String unitprice;
	public String counts;
	public String totalprice;
	public String article_id;
	/**
	 * Local selection flag; only items with it set count toward ShoppingTrolleyData.getTotalMoney.
	 */
	public boolean isselect;
}
