package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class VersionResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * Response wrapper; the payload sits in success and stays null until set.
	 */
	private VersionVO success;
	public VersionVO getSuccess() {
		return success;
	}
	public void setSuccess(VersionVO success) {
		this.success = success;
	}
	

}
