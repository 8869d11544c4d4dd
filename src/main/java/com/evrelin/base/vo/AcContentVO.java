/*
 * Groups a title and a description with a list of ImageVO entries, each holding one image url;
 * none of the three has a setter.
 */
package com.evrelin.base.vo;

import java.io.Serializable;
import java.util.List;

public class AcContentVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String description;
	private String title;
	private List<ImageVO> urls;
	public String getDescription() {
		return description;
	}
	public String getTitle() {
		return title;
	}
	public List<ImageVO> getUrls() {
		return urls;
	}
}
