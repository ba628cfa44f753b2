// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	GeoPoint start;
	String tip;

	public GeoPoint getStart() {
		return start;
	}

	public String getTip() {
		return tip;
	}
}
