/*
 * Holds a page of collected items as CollectAcVO entries, together with three separate counts:
 * total, totalContent and totalArticle. Nothing here ties any count to the list size, since each
 * is set and read on its own.
 */
package com.evrelin.base.vo;

import java.util.List;

public class CollectACVOs {
	private int total;
	private int totalContent;
	private int totalArticle;
	private List<CollectAcVO> acData;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<CollectAcVO> getAcData() {
		return acData;
	}
	public void setAcData(List<CollectAcVO> acData) {
		this.acData = acData;
	}
	public int getTotalContent() {
		return totalContent;
	}
	public void setTotalContent(int totalContent) {
		this.totalContent = totalContent;
	}
	public int getTotalArticle() {
		return totalArticle;
	}
	public void setTotalArticle(int totalArticle) {
		this.totalArticle = totalArticle;
	}

}
