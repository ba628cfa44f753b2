// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController();
	private MKMapTouchListener touchListener;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public float getZoomLevel() {
		return controller.zoom;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	// 点击地图：以地图中心作为点击位置通知监听者
	@Override
	public boolean performClick() {
		super.performClick();
		if (touchListener != null) {
			touchListener.onMapClick(controller.center);
		}
		return true;
	}

	public void refresh() {
		invalidate();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putFloat("mapview_zoom", controller.zoom);
		if (controller.center != null) {
			outState.putIntArray("mapview_center", new int[] {
					controller.center.getLatitudeE6(), controller.center.getLongitudeE6() });
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		controller.zoom = savedInstanceState.getFloat("mapview_zoom", controller.zoom);
		int[] c = savedInstanceState.getIntArray("mapview_center");
		if (c != null) {
			controller.center = new GeoPoint(c[0], c[1]);
		}
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}
}
