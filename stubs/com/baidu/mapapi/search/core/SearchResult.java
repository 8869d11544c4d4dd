// Stand-in for the Baidu Map SDK's SearchResult: the stand-in searches always succeed.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR
	}
}
