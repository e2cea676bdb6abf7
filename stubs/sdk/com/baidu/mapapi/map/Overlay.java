/** Stand-in for the Baidu map SDK v2's Overlay: a layer that MapView.getOverlays() holds. */
package com.baidu.mapapi.map;

public class Overlay {
}
