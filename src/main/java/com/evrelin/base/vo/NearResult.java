/*
 * Extends CBaseResult with a NearVO payload in success, read and written through plain accessors.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class NearResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private NearVO success;
	public NearVO getSuccess() {
		return success;
	}
	public void setSuccess(NearVO success) {
		this.success = success;
	}
	

}
