/*
 * Extends CBaseResult with an IsCollectVO payload, a type imported from com.evrelin.base rather
 * than from this vo package.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;
import com.evrelin.base.IsCollectVO;

public class IsCollectResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private IsCollectVO success;
	public IsCollectVO getSuccess() {
		return success;
	}
	public void setSuccess(IsCollectVO success) {
		this.success = success;
	}
	

}
