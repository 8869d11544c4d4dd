/*
 * Wraps a single read-only url string for one image.
 */
package com.evrelin.base.vo;

import java.io.Serializable;

public class ImageVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	public String getUrl() {
		return url;
	}
}
