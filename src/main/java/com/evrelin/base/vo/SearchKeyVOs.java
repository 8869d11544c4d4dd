/*
 * Wraps a list of SearchKeyVO entries in the search field, with plain accessors.
 */
package com.evrelin.base.vo;

import java.util.List;

public class SearchKeyVOs {
   private List<SearchKeyVO> search;

public List<SearchKeyVO> getSearch() {
	return search;
}

public void setSearch(List<SearchKeyVO> search) {
	this.search = search;
}
}
