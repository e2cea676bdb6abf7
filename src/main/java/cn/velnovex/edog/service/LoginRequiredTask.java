/*
 * Shows a long toast of login_required_hint using the service as context. As a Runnable, it runs
 * on whichever thread posts or calls it.
 */
package cn.velnovex.edog.service;

import android.widget.Toast;

import cn.velnovex.edog.R;

/** The session was lost (the stored login no longer holds): tells the user to log in again. */
class LoginRequiredTask implements Runnable {
	private final BaseService service;

	LoginRequiredTask(BaseService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Toast.makeText(service, R.string.login_required_hint, Toast.LENGTH_LONG).show();
	}
}
