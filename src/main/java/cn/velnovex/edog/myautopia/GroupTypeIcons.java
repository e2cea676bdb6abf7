/*
 * Maps the 1-based group type to a drawable. AvatarPickerDialog shows ICONS in order, so grid
 * position i is type i + 1.
 */
package cn.velnovex.edog.myautopia;

import cn.velnovex.edog.R;

/** The icon of each group type (1 to 12, as picked when the group was made). */
public class GroupTypeIcons {
	/**
	 * Index 0 is type 1. The order must match the picker and R.array.group_type_names, which
	 * LoadGroupTask indexes the same way.
	 */
	static final int[] ICONS = { R.drawable.group_type_icon_1, R.drawable.group_type_icon_2,
			R.drawable.group_type_icon_3, R.drawable.group_type_icon_4, R.drawable.group_type_icon_5,
			R.drawable.group_type_icon_6, R.drawable.group_type_icon_7, R.drawable.group_type_icon_8,
			R.drawable.group_type_icon_9, R.drawable.group_type_icon_10, R.drawable.group_type_icon_11,
			R.drawable.group_type_icon_12 };

	/** The default group icon for a type outside 1..12. */
	public static int getIconRes(int type) {
		// For example, getIconRes(0) gives the default icon and getIconRes(12) gives ICONS[11].
		if (type < 1 || type > ICONS.length) {
			return R.drawable.default_group_icon;
		}
		return ICONS[type - 1];
	}
}
