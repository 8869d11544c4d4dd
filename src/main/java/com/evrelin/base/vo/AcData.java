/*
 * Holds one page of activity list data, the AcBean items with a total count, plus two option lists
 * for sorting and filtering, each option being a title with a numeric code.
 */
package com.evrelin.base.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动内容
 */
public class AcData {

	private List<AcBean> acData;
	private int total;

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

	public ArrayList<OrderBean> paixu;
	public ArrayList<FilterBean> shaixuan;

	public  class OrderBean {
		public String title;
		public int con;// 1时间2热门

		public OrderBean() {
		}
	}

	public  class FilterBean {
		public String title;
		public int is_hot;// 1活动地点2热门

		public FilterBean() {
		}
	}

}
