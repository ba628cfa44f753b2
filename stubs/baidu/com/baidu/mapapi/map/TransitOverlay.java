// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends ItemizedOverlay<OverlayItem> {
	public TransitOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	// 每个方案：起点(标题为方案内容)、每段路线(标题为提示)、终点(标题为null)
	public void setData(MKTransitRoutePlan plan) {
		addItem(new OverlayItem(plan.getStart(), plan.getContent(), null));
		for (int i = 0; i < plan.getNumRoute(); i++) {
			MKRoute route = plan.getRoute(i);
			addItem(new OverlayItem(route.getStart(), route.getTip(), null));
		}
		addItem(new OverlayItem(plan.getEnd(), null, null));
	}
}
