/*
 * Holds one ad entry: an int type code from the values listed below, plus id, url and weburl
 * strings, all read-only.
 */
package com.evrelin.base.vo;

import java.io.Serializable;

/**
 * 首页广告：type 0 内容，1 活动，2 专题，99 网页
 */
public class AdBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String id;
	private String url;
	private String weburl;
	public int getType() {
		return type;
	}
	public String getId() {
		return id;
	}
	public String getUrl() {
		return url;
	}
	public String getWeburl() {
		return weburl;
	}
}
