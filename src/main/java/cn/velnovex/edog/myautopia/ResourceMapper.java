/*
 * Passes the type straight to GroupTypeIcons.getIconRes and returns its resource id.
 */
package cn.velnovex.edog.myautopia;

/** The group-type icon under the name the group lists use. */
public class ResourceMapper {

	public static int getGroupTypeIcon(int type) {
		return GroupTypeIcons.getIconRes(type);
	}
}
