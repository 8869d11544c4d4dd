/*
 * Response wrapper around a cart payload that merges later pages into the first one and passes the
 * selected-items total through.
 */
package com.evrelin.client.shopping;

import com.evrelin.base.CBaseResult;

public class ShoppingTrolleyResult extends CBaseResult {

	private static final long serialVersionUID = 1L;

	private ShoppingTrolleyData success;

	public ShoppingTrolleyData getSucess() {
		return success;
	}

	public void setSucess(ShoppingTrolleyData sucess) {
		this.success = sucess;
	}

	/**
	 * Only the new page's item list is merged; once a payload exists, that page's total and other
	 * fields are dropped.
	 */
	public void addData(ShoppingTrolleyData data ){
		if (this.success == null) {
			this.success = data;
			return;
		} else {
			this.success.addData(data.list);
		}
	}
	
	public String getTotalMoney(){
		return success != null ? success.getTotalMoney() : null;
	}
}
