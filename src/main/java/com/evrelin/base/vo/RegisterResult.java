/*
 * Extends CBaseResult with a RegisterVO payload in success, read and written through plain
 * accessors.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class RegisterResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private RegisterVO success;
	public RegisterVO getSuccess() {
		return success;
	}
	public void setSuccess(RegisterVO success) {
		this.success = success;
	}
	

}
