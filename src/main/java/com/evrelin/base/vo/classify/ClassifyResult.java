/*
 * Wraps a ClassifyVO payload as the success field of a CBaseResult response, read and written
 * through its getter and setter.
 */
package com.evrelin.base.vo.classify;

import com.evrelin.base.CBaseResult;

public class ClassifyResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	
	private ClassifyVO success;

	public ClassifyVO getSuccess() {
		return success;
	}

	public void setSuccess(ClassifyVO success) {
		this.success = success;
	}
}
