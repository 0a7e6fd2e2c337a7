// Stand-in for the Baidu route search service: driving routes, which no search here
// gives.
package com.baidu.mapapi.search.route;

public class DrivingRouteResult {
}
