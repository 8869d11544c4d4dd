/*
 * Pairs an int total with a read-only list of TimeVO records; the total is stored apart from the
 * size of the list.
 */
package com.evrelin.base.vo.time;

import java.io.Serializable;
import java.util.List;

public class TimeTreeVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int total;
	private List<TimeVO> list;
	public int getTotal() {
		return total;
	}
	public List<TimeVO> getList() {
		return list;
	}
}
