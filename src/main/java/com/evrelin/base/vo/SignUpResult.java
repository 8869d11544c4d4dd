/*
 * Reuses CBaseResult's status code and error text without adding fields.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class SignUpResult extends CBaseResult {
	private static final long serialVersionUID = 1L;
}
