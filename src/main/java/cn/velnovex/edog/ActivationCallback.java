/*
 * Turns the activation task's three outcomes into UI steps on the activation screen.
 */
package cn.velnovex.edog;

import android.content.Intent;
import android.text.TextUtils;

import cn.velnovex.edog.task.ActivateTask;
import cn.velnovex.edog.util.ToastUtil;

/** The answer to an activation code: accepted enters the app (the main map); refused stays here and says why. */
public class ActivationCallback implements ActivateTask.Callback {
	private final InvitedToExperienceActivity activity;

	public ActivationCallback(InvitedToExperienceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivated() {
		Intent intent = new Intent();
		// The target is named by a class-name string rather than a class literal.
		intent.setClassName(activity, "com.norveren.app.main.MapMainActivity");
		activity.startActivity(intent);
		// Finishing removes the activation screen, so Back from the map does not return to it.
		activity.finish();
	}

	@Override
	public void onRefused(String message) {
		// A null or empty message falls back to the generic refusal text.
		if (TextUtils.isEmpty(message)) {
			ToastUtil.show(R.string.activate_refused, 2000);
		} else {
			ToastUtil.show(message, 2000);
		}
	}

	@Override
	public void onNetworkError() {
		ToastUtil.show(R.string.server_error_hint, 2000);
	}
}
