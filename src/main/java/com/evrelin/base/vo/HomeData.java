/*
 * Groups three lists by element type: AdBean, AcBean and RcBean. Each setter stores the list
 * reference it is given, with no copying or null check.
 */
package com.evrelin.base.vo;

import java.util.List;

public class HomeData {
	private List<AdBean> adData;
	private List<AcBean> acData;
	private List<RcBean> rcData;
	public List<AdBean> getAdData() {
		return adData;
	}
	public void setAdData(List<AdBean> adData) {
		this.adData = adData;
	}
	public List<AcBean> getAcData() {
		return acData;
	}
	public void setAcData(List<AcBean> acData) {
		this.acData = acData;
	}
	public List<RcBean> getRcData() {
		return rcData;
	}
	public void setRcData(List<RcBean> rcData) {
		this.rcData = rcData;
	}
	
}
