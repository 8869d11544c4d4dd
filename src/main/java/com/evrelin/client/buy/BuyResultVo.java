/*
 * Response wrapper whose success field holds a BuyResult.
 */
package com.evrelin.client.buy;

import com.evrelin.base.CBaseResult;

public class BuyResultVo extends CBaseResult {

	private static final long serialVersionUID = -1334714213004356287L;
	BuyResult  success;
	public BuyResultVo (){
		
	}
}
