/*
 * Adds one read-only string, success, to the inherited status code and error text.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

/**
 * 头像上传：success 为新头像地址
 */
public class HeadResult extends CBaseResult {
	private static final long serialVersionUID = 1L;
	private String success;
	public String getSuccess() {
		return success;
	}
}
