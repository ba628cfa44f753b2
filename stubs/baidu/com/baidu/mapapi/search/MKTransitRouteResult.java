// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKTransitRouteResult {
	ArrayList<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();

	public int getNumPlan() {
		return plans.size();
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
