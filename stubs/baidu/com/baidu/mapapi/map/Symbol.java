// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.map;

public class Symbol {
	private Color lineColor;
	private int lineWidth;

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public int getLineWidth() {
		return lineWidth;
	}
}
