/*
 * Extends CBaseResult with a SearchKeyVOs payload in success, so one response carries a list of
 * SearchKeyVO entries.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class SearchKeyResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private SearchKeyVOs success;
	public SearchKeyVOs getSuccess() {
		return success;
	}
	public void setSuccess(SearchKeyVOs success) {
		this.success = success;
	}
	
}
