/*
 * Extends CBaseResult with an LXVOs payload in success, which wraps a list of LXVO entries.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class LXResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private LXVOs success;
	public LXVOs getSuccess() {
		return success;
	}
	public void setSuccess(LXVOs success) {
		this.success = success;
	}
	

}
