/*
 * Wraps one read-only url string, shaped like ImageVO but a separate type.
 */
package com.evrelin.base.vo.time;

import java.io.Serializable;

public class ImageUrlVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	public String getUrl() {
		return url;
	}
}
