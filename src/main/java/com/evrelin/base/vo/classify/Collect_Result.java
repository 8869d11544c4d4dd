/*
 * Gives CBaseResult's status code and error text a separate type, adding nothing.
 */
package com.evrelin.base.vo.classify;

import com.evrelin.base.CBaseResult;

public class Collect_Result extends CBaseResult {
	private static final long serialVersionUID = 1L;
}
