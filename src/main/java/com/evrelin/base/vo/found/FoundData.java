package com.evrelin.base.vo.found;

import com.evrelin.base.CBaseResult;

public class FoundData extends CBaseResult {
	private static final long serialVersionUID = -7906197063695764226L;
	public FoundDataResult success;
	/**
	 * Returns the payload; callers may also read the public field.
	 */
	public FoundDataResult getSuccess() {
		return success;
	}
}
