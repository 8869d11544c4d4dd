/*
 * Extends CBaseResult with a ShopVO payload in success, read and written through plain accessors.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class ShopResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private ShopVO success;
	public ShopVO getSuccess() {
		return success;
	}
	public void setSuccess(ShopVO success) {
		this.success = success;
	}
	

}
