/** Stand-in for the AutoNavi TBT engine's DGNaviInfo: the guidance panel's figures (distances in
 * m, time in s; m_Icon is the next turn's icon number). */
package com.autonavi.tbt;

public class DGNaviInfo {

	public int m_CurSegNum;
	public int m_CurPointNum;
	public String m_CurRoadName;
	public String m_NextRoadName;
	public int m_SegRemainDis;
	public int m_RouteRemainDis;
	public int m_RouteRemainTime;
	public int m_Icon;
}
