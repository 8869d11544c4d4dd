/*
 * Pairs a title with a list of image url strings; both are read-only, and the list is null until
 * filled.
 */
package com.evrelin.base.vo;

import java.io.Serializable;
import java.util.List;

public class MinePicVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private List<String> urls;
	public String getTitle() {
		return title;
	}
	public List<String> getUrls() {
		return urls;
	}
}
