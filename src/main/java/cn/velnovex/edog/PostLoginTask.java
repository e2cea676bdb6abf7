/*
 * Starts the main map activity from the login page, then finishes the login page so the back key
 * does not return to it.
 */
package cn.velnovex.edog;

import android.content.Intent;

import com.norveren.app.main.MapMainActivity;

/** After LoginPage signs in: the app's main screen opens and the login page closes. */
class PostLoginTask implements Runnable {
	private final LoginPage page;

	PostLoginTask(LoginPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.startActivity(new Intent(page, MapMainActivity.class));
		page.finish();
	}
}
