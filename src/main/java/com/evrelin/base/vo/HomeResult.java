/*
 * Extends CBaseResult with a HomeData payload held in success, reached through getSucess and
 * setSucess.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

public class HomeResult extends CBaseResult {

	private static final long serialVersionUID = 1L;
	private HomeData success;
	public HomeData getSucess() {
		return success;
	}
	public void setSucess(HomeData success) {
		this.success = success;
	}
	

}
