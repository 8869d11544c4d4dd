/*
 * Holds the full detail of one item: location, pricing, sharing, shop and time fields, plus two
 * image collections. urls is a plain string array, while content holds titled AcContentVO
 * sections. No field has a setter, so callers can only read it.
 */
package com.evrelin.base.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 活动/内容详情
 */
public class AcDetailsVO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ShoppingVo is defined elsewhere; the object is returned as is and stays null unless it is
	 * filled.
	 */
	private ShoppingVo shoppingVo;
	private String address;
	private String article_type;
	private String counts;
	private String fav;
	private String hottype;
	private String id;
	private String image;
	private String lat;
	private String lng;
	private String old_price;
	private String price;
	private String pricedesc;
	private String reminder;
	private String shareDesc;
	private String shareImage;
	private String shareUrl;
	private String shop_id;
	private String shop_name;
	private String tel;
	private String timedesc;
	private String title;
	/**
	 * Plain image addresses, unlike content, whose entries each carry a title, a description and
	 * their own ImageVO list.
	 */
	private String[] urls;
	private List<AcContentVO> content;
	/**
	 * These two dates are longs, unlike the string timedesc, so they read as 0 when never filled.
	 */
	private long new_end_date;
	private long new_start_date;
	public ShoppingVo getShoppingVo() {
		return shoppingVo;
	}
	public String getAddress() {
		return address;
	}
	public String getArticle_type() {
		return article_type;
	}
	public String getCounts() {
		return counts;
	}
	public String getFav() {
		return fav;
	}
	public String getHottype() {
		return hottype;
	}
	public String getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getOld_price() {
		return old_price;
	}
	public String getPrice() {
		return price;
	}
	public String getPricedesc() {
		return pricedesc;
	}
	public String getReminder() {
		return reminder;
	}
	public String getShareDesc() {
		return shareDesc;
	}
	public String getShareImage() {
		return shareImage;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public String getShop_id() {
		return shop_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public String getTel() {
		return tel;
	}
	public String getTimedesc() {
		return timedesc;
	}
	public String getTitle() {
		return title;
	}
	public String[] getUrls() {
		return urls;
	}
	public List<AcContentVO> getContent() {
		return content;
	}
	public long getNew_end_date() {
		return new_end_date;
	}
	public long getNew_start_date() {
		return new_start_date;
	}
}
