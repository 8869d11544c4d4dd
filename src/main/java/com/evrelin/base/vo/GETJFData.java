/*
 * Result whose success payload is a bare public string, with no accessors.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

/**
 * 领取积分
 */

public class GETJFData extends CBaseResult{
	
	private static final long serialVersionUID = -5227679242631926750L;
	public String success;

}
