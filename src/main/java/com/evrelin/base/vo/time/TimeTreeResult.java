/*
 * Wraps a TimeTreeVO payload as the success field of a CBaseResult response, read and written
 * through its getter and setter.
 */
package com.evrelin.base.vo.time;

import com.evrelin.base.CBaseResult;

public class TimeTreeResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	
	private TimeTreeVO success;

	public TimeTreeVO getSuccess() {
		return success;
	}

	public void setSuccess(TimeTreeVO success) {
		this.success = success;
	}
}
