// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.map;

import java.util.ArrayList;

public class GraphicsOverlay extends Overlay {
	private ArrayList<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	// 返回图形的id
	public long setData(Graphic graphic) {
		graphics.add(graphic);
		return graphics.size() - 1;
	}

	public ArrayList<Graphic> getAllGraphics() {
		return graphics;
	}
}
