/*
 * Groups a shop's name, tel, address and text coordinates with its images and lists. urls is a
 * plain string array, content holds titled AcContentVO sections and acData holds AcBean entries,
 * all read-only.
 */
package com.evrelin.base.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 商家详情
 */
public class ShopVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String lat;
	private String lng;
	private String name;
	private String tel;
	private String[] urls;
	private List<AcBean> acData;
	private List<AcContentVO> content;
	public String getAddress() {
		return address;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getName() {
		return name;
	}
	public String getTel() {
		return tel;
	}
	public String[] getUrls() {
		return urls;
	}
	public List<AcBean> getAcData() {
		return acData;
	}
	public List<AcContentVO> getContent() {
		return content;
	}
}
