/*
 * Ties the auto-login box to the save-password box, so auto login cannot be chosen without a saved
 * password.
 */
package cn.velnovex.edog;

import android.widget.CompoundButton;

/** Without a saved password there is no automatic login: unticking "save password" unticks and locks "auto login". */
class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final LoginPage page;

	AutoLoginCheckListener(LoginPage page) {
		this.page = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean savePassword) {
		if (!savePassword) {
			page.autoLoginBox.setChecked(false);
		}
		// Ticking save-password again only re-enables auto login; it stays unticked until the user
		// ticks it.
		page.autoLoginBox.setEnabled(savePassword);
	}
}
