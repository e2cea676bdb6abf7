/** Stand-in for the Baidu map SDK v2's Symbol: a line's colour and width. */
package com.baidu.mapapi.map;

public class Symbol {

	private Color lineColor;
	private int lineWidth;

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}

	public class Color {
		public int alpha;
		public int red;
		public int green;
		public int blue;
	}
}
