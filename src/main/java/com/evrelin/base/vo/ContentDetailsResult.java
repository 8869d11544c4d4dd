/*
 * Extends CBaseResult with one ContentBean payload, held in success and exposed through a getter
 * and setter.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class ContentDetailsResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private ContentBean success;
	public ContentBean getSuccess() {
		return success;
	}
	public void setSuccess(ContentBean success) {
		this.success = success;
	}

}
