/*
 * Pairs an int total with a list of RcBean entries; the two are stored independently and never
 * checked against each other.
 */
package com.evrelin.base.vo;

import java.io.Serializable;
import java.util.List;

public class RecommendVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int total;
	private List<RcBean> rcData;
	public int getTotal() {
		return total;
	}
	public List<RcBean> getRcData() {
		return rcData;
	}
}
