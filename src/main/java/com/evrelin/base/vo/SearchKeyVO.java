/*
 * Holds one search entry as a single search_name string with accessors.
 */
package com.evrelin.base.vo;

public class SearchKeyVO {
    private String search_name;

	public String getSearch_name() {
		return search_name;
	}

	public void setSearch_name(String search_name) {
		this.search_name = search_name;
	}
}
