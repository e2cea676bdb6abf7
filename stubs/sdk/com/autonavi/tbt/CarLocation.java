/** Stand-in for the AutoNavi TBT engine's CarLocation: the car's position on the route, as the
 * engine reports it (degrees; direction in degrees; speed in km/h). */
package com.autonavi.tbt;

public class CarLocation {

	public double m_Longitude;
	public double m_Latitude;
	public int m_CarDir;
	public int m_Speed;
}
