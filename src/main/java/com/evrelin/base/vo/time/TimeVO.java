/*
 * Holds one record: an id, text content, an insert time kept as a string, and a list of ImageUrlVO
 * images, all read-only with no setters.
 */
package com.evrelin.base.vo.time;

import java.io.Serializable;
import java.util.List;

/**
 * 时光记录
 */
public class TimeVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String id;
	private String inserttime;
	private List<ImageUrlVO> urls;
	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	public String getInserttime() {
		return inserttime;
	}
	public List<ImageUrlVO> getUrls() {
		return urls;
	}
}
