/*
 * Serializable record of a local image: its path and its byte size as decimal text, which
 * ChooseModelDialog parses as a long.
 */
package com.evrelin.client.time;

import java.io.Serializable;

/**
 * 本地相册图片
 */
public class TimeImageVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private String size;
	public String getPath() {
		return path;
	}
	public String getSize() {
		return size;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSize(String size) {
		this.size = size;
	}
}
