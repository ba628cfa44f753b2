// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	float zoom = 12;
	GeoPoint center;
	private boolean clickEnabled;

	MapController() {
	}

	public void enableClick(boolean enable) {
		clickEnabled = enable;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public void setZoom(float zoomLevel) {
		zoom = zoomLevel;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
