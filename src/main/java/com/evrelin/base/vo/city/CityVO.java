/*
 * Holds one entry's cat_id and cat_name strings, both read-only; ShowBean uses the same id and
 * name pair.
 */
package com.evrelin.base.vo.city;

import java.io.Serializable;

public class CityVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cat_id;
	private String cat_name;
	public String getCat_id() {
		return cat_id;
	}
	public String getCat_name() {
		return cat_name;
	}
}
