package com.evrelin.base.vo.found;

import com.evrelin.base.CBaseResult;

public class FoundData extends CBaseResult {
	private static final long serialVersionUID = -7906197063695764226L;
	public FoundDataResult success;
	/**
	 * The return type is CBaseResult, so callers cast it or read the public field.
	 */
	public CBaseResult getSuccess() {
		return success;
	}
}
