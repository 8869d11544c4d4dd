/*
 * Wraps a Citylist payload as the success field of a CBaseResult response, read and written
 * through its getter and setter.
 */
package com.evrelin.base.vo.city;

import com.evrelin.base.CBaseResult;

public class CityResult extends CBaseResult {

	private static final long serialVersionUID = 1L;

	private Citylist success;

	public Citylist getSuccess() {
		return success;
	}

	public void setSuccess(Citylist success) {
		this.success = success;
	}
}
