/*
 * Ignores the reply and has AccountShareActivity refresh its bound names. Other outcomes use
 * RequestCallback's defaults.
 */
package cn.velnovex.edog.setting;

import cn.velnovex.edog.request.RequestCallback;

import com.velnovex.net.protocal.model.BaseData;

/** The accounts the server knows are bound to the user (UserSettingsTask): their rows show them. */
class UserSettingsCallback extends RequestCallback {
	private final AccountShareActivity activity;

	UserSettingsCallback(AccountShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseData reply) {
		activity.refreshBoundNames();
	}
}
