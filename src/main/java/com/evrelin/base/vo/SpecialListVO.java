/*
 * Holds one list together with its header data: a title, an image, counts, three sharing strings,
 * an int total, and two lists, acData of AcBean entries and content of AcContentVO sections. Every
 * field is read-only, and total is kept apart from the size of acData.
 */
package com.evrelin.base.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 专题详情
 */
public class SpecialListVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int total;
	private String counts;
	private String image;
	private String shareDesc;
	private String shareImage;
	private String shareUrl;
	private String title;
	private List<AcBean> acData;
	private List<AcContentVO> content;
	public int getTotal() {
		return total;
	}
	public String getCounts() {
		return counts;
	}
	public String getImage() {
		return image;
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
	public String getTitle() {
		return title;
	}
	public List<AcBean> getAcData() {
		return acData;
	}
	public List<AcContentVO> getContent() {
		return content;
	}
}
