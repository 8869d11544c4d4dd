/*
 * Pairs a version string with a url string; both are read-only and are not compared or parsed
 * here.
 */
package com.evrelin.base.vo;

import java.io.Serializable;

public class VersionVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String version;
	private String url;
	public String getVersion() {
		return version;
	}
	public String getUrl() {
		return url;
	}
}
