/*
 * Pairs an event point with an integer distance to the start position.
 */
package com.autonavi.rtt;

public class EventPointOnRoute {
	public int distanceToStartPos;
	public EventPoint eventPoint;
}
