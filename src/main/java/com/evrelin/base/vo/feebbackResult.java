/*
 * Reuses CBaseResult's code and error text unchanged, adding no fields.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class feebbackResult extends CBaseResult {
	private static final long serialVersionUID = 1L;
}
