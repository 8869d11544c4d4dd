/*
 * Result whose public success field holds a JFDataBean, which carries only a score string.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

/**
 * 金额
 */

public class JFData extends CBaseResult{
	
	private static final long serialVersionUID = -5227679242631926750L;
	public JFDataBean success;
	
	public class JFDataBean{
		public String  score;
	
	}
}
