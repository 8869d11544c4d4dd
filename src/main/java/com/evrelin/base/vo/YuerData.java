/*
 * Result whose public success field holds a YuerDataBean, with no accessors.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

/**
 * 余额
 */

public class YuerData extends CBaseResult{
	
	private static final long serialVersionUID = -294984815017466472L;
	public YuerDataBean success;


}
