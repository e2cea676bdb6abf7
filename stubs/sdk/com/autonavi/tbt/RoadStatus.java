/** Stand-in for the AutoNavi TBT engine's RoadStatus: traffic on a road (speed km/h, status). */
package com.autonavi.tbt;

public class RoadStatus {

	public float m_Speed;
	public int m_Status;
}
