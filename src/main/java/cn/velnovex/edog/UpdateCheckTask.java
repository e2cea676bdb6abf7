/*
 * Calls must go prepare on the UI thread, then start. run compares the version the server offered,
 * held in CurrentUserData, with the installed one and posts the result back to the UI thread. The
 * cancelled flag, set when the progress dialog is dismissed, stops the toast.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.utils.Utils;

/**
 * LoginPage's "check for updates": compares the installed version with the one the server offered
 * at the app's handshake, then tells the user, unless the check was cancelled.
 */
class UpdateCheckTask extends Thread {
	private final LoginPage page;
	private String installed;
	volatile boolean cancelled;

	UpdateCheckTask(LoginPage page) {
		this.page = page;
	}

	/** Reads the installed version (on the UI thread, before start). */
	void prepare() {
		installed = Utils.getVersion(page);
	}

	@Override
	public void run() {
		final String offered = offeredVersion(installed);
		page.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// The flag is checked inside the posted runnable, so a dismiss that lands before
				// it runs shows nothing.
				if (!cancelled) {
					showResult(page, offered);
					page.updateDialog.dismiss();
				}
			}
		});
	}

	/** The newer version the server offers, or null when there is none. */
	static String offeredVersion(String installed) {
		String offered = CurrentUserData.getInstance().version;
		// Installed 1.2 with 1.3 offered gives 1.3; an empty offer or the same string gives null.
		// Any difference counts, even an offer older than the installed version.
		return TextUtils.isEmpty(offered) || offered.equals(installed) ? null : offered;
	}

	static void showResult(Activity activity, String offered) {
		Toast.makeText(activity, offered == null ? "已是最新版本" : "发现新版本 " + offered + "，请到设置中更新",
				Toast.LENGTH_LONG).show();
	}
}
