/*
 * Extends CBaseResult with a single AcDetailsVO payload, kept in the success field behind plain
 * accessors.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class AcDetailsResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private AcDetailsVO success;
	public AcDetailsVO getSuccess() {
		return success;
	}
	public void setSuccess(AcDetailsVO success) {
		this.success = success;
	}

}
