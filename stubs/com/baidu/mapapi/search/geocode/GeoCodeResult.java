// Stand-in for the Baidu Map SDK's GeoCodeResult: never produced, as nothing asks for a forward geocode.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
