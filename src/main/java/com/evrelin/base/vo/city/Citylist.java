/*
 * Wraps a read-only list of CityVO entries, which is null until filled.
 */
package com.evrelin.base.vo.city;

import java.io.Serializable;
import java.util.List;

public class Citylist implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CityVO> list;
	public List<CityVO> getList() {
		return list;
	}
}
