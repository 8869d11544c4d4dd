/*
 * Result whose public success field holds a UserAcData: a total count and an ArrayList of AcBean
 * entries.
 */
package com.evrelin.base.vo;

import com.evrelin.base.CBaseResult;

import java.util.ArrayList;

public class UserAc extends CBaseResult {

	private static final long serialVersionUID = 6469429396123260285L;
	public UserAcData success;

	public class UserAcData {
		public int total;
		public ArrayList<AcBean> acData;
	}
}
