/*
 * Order-creation response that CreateOrderActivity passes to ReadyBuyActivity: an StBean, plus
 * status and updatetime strings.
 */
package com.evrelin.client.shopping;

import com.evrelin.base.CBaseResult;

import java.io.Serializable;

public class CreateOrderResult extends CBaseResult implements
		Serializable {
	private static final long serialVersionUID = -3441214041362936227L;
	public StBean success;
	public String status;
	public String updatetime;

}
