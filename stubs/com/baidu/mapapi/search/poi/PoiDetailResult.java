// Stand-in for the Baidu place search service: a place's details, which no search here
// gives.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
