/*
 * Extends CBaseResult with a RecommendVO payload in success, read and written through plain
 * accessors.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class RecommendResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private RecommendVO success;
	public RecommendVO getSuccess() {
		return success;
	}
	public void setSuccess(RecommendVO success) {
		this.success = success;
	}
	

}
