/*
 * Holds one entry as read-only strings: counts, description, id, title, and three separate image
 * strings named image, img and image_big. Each is returned as is, with no fallback from one to
 * another.
 */
package com.evrelin.base.vo;

import java.io.Serializable;

/**
 * 专题
 */
public class RcBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String counts;
	private String description;
	private String id;
	private String image;
	private String img;
	private String title;
	private String image_big;
	public String getCounts() {
		return counts;
	}
	public String getDescription() {
		return description;
	}
	public String getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public String getImg() {
		return img;
	}
	public String getTitle() {
		return title;
	}
	public String getimage_big() {
		return image_big;
	}
}
