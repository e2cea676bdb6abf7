/*
 * Static helpers that start the about and feedback screens or end the login page.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.content.Intent;

import com.norveren.app.settings.AboutActivity;
import com.norveren.app.settings.UserFeedbackActivity;

/** Where the first version's screens lead: the about and feedback screens, and the back key of the login page. */
class ActivityNavigator {

	/**
	 * Private, because only the static methods are meant to be used.
	 */
	private ActivityNavigator() {
	}

	static void showAbout(Activity activity) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}

	static void open(Activity activity) {
		activity.startActivity(new Intent(activity, UserFeedbackActivity.class));
	}

	/** Back on the login page leaves the app. */
	static void onBackKey(Activity activity) {
		// The flag is set before finish, so code that runs as the page closes already sees the
		// exit request.
		EDogApplication.setExitRequested();
		activity.finish();
	}
}
