// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKTransitRoutePlan {
	GeoPoint start;
	GeoPoint end;
	String content;
	ArrayList<MKRoute> routes = new ArrayList<MKRoute>();

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	public String getContent() {
		return content;
	}

	public int getNumRoute() {
		return routes.size();
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
