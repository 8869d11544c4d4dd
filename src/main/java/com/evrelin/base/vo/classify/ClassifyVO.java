/*
 * Carries a classify response body: a total count, the AcBean list and the Category filter groups,
 * each set and read through plain accessors, with nothing derived between them.
 */
package com.evrelin.base.vo.classify;

import com.evrelin.base.vo.AcBean;

import java.util.List;

public class ClassifyVO {
	private int total;
	private List<AcBean> acData;
	private Category category;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<AcBean> getAcData() {
		return acData;
	}

	public void setAcData(List<AcBean> acData) {
		this.acData = acData;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}
}
