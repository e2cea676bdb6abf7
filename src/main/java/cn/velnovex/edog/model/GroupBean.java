/*
 * Gson fills these fields by name from the reply JSON. body stays null when the reply has none.
 */
package cn.velnovex.edog.model;

import java.util.List;

/** A reply of the cluster lists (GetMyCluste, GetNearbyCluste, ...): ret and the groups in body. */
public class GroupBean {
	public String ret;
	public String message;
	public List<GroupBeanItem> body;
}
