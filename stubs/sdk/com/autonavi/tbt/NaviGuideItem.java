/** Stand-in for the AutoNavi TBT engine's NaviGuideItem: one turn of the guide list (road name,
 * turn icon number, length in m). */
package com.autonavi.tbt;

public class NaviGuideItem {

	public String m_Name;
	public int m_Icon;
	public int m_Length;
}
