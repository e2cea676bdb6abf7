/** Stand-in for the Baidu map SDK v2's Projection (screen and map points): the map draws nothing,
 * so nothing is projected. */
package com.baidu.mapapi.map;

public class Projection {
}
