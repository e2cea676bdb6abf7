/** Stand-in for the Baidu map SDK v2's Graphic: a geometry with its symbol. */
package com.baidu.mapapi.map;

public class Graphic {

	private final Geometry geometry;
	private final Symbol symbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
		this.symbol = symbol;
	}

}
