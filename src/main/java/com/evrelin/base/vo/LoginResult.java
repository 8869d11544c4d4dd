/*
 * Extends CBaseResult with a LoginVO payload, stored in success and exposed through its accessors.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class LoginResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private LoginVO success;
	public LoginVO getSuccess() {
		return success;
	}
	public void setSuccess(LoginVO success) {
		this.success = success;
	}
	

}
