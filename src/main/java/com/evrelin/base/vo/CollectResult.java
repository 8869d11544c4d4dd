/*
 * Extends CBaseResult with a CollectACVOs payload in success, carrying the collected list and its
 * counts.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class CollectResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private CollectACVOs success;
	public CollectACVOs getSuccess() {
		return success;
	}
	public void setSuccess(CollectACVOs success) {
		this.success = success;
	}

}
