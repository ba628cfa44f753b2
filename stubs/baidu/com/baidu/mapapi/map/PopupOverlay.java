// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private Bitmap[] bitmaps;
	private GeoPoint point;
	private int yOffset;
	private boolean showing;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}

	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		this.bitmaps = bitmaps;
		this.point = point;
		this.yOffset = yOffset;
		showing = true;
	}

	public void hidePop() {
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}

	public Bitmap[] getBitmaps() {
		return bitmaps;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
