/*
 * Extends CBaseResult with a MinePicVO payload in success, read and written through plain
 * accessors.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class MinePicResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private MinePicVO success;
	public MinePicVO getSuccess() {
		return success;
	}
	public void setSuccess(MinePicVO success) {
		this.success = success;
	}
	

}
