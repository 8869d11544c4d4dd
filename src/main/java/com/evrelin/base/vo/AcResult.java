/*
 * Extends CBaseResult with an AcData payload in success, so one response carries an activity page.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class AcResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private AcData success;
	public AcData getSuccess() {
		return success;
	}
	public void setSuccess(AcData success) {
		this.success = success;
	}

}
