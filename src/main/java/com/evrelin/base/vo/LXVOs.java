/*
 * Wraps a list of LXVO entries under the acData field, with a plain getter and setter.
 */
package com.evrelin.base.vo;

import java.util.List;

public class LXVOs {
	
	private static final long serialVersionUID = 1L;
	private List<LXVO> acData;
	public List<LXVO> getAcData() {
		return acData;
	}
	public void setAcData(List<LXVO> acData) {
		this.acData = acData;
	}

	

}
