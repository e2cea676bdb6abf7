/*
 * Writes the picked type into MyGroupCreateActivity.groupType, which CreateGroupTask later sends,
 * and shows the matching icon.
 */
package cn.velnovex.edog.myautopia;

/** The picked group type (1..12) becomes the new group's type and icon. */
public class AvatarSelectListener implements AvatarPickerDialog.OnAvatarSelectListener {
	private final MyGroupCreateActivity activity;

	public AvatarSelectListener(MyGroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAvatarSelected(int type) {
		activity.groupType = type;
		// getIconRes falls back to the default icon for any type outside 1..12.
		activity.avatarView.setImageResource(GroupTypeIcons.getIconRes(type));
	}
}
