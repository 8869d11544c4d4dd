/*
 * Extends CBaseResult with a SpecialListVO payload in success, read and written through plain
 * accessors.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class SpecialListResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private SpecialListVO success;
	public SpecialListVO getSuccess() {
		return success;
	}
	public void setSuccess(SpecialListVO success) {
		this.success = success;
	}
	

}
