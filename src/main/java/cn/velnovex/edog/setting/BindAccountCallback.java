/*
 * On success ignores the reply and asks AccountShareActivity to load the data of the type given at
 * construction. Other outcomes use RequestCallback's defaults.
 */
package cn.velnovex.edog.setting;

import cn.velnovex.edog.request.RequestCallback;

import com.velnovex.net.protocal.model.BaseData;

/** Signed in with a social account (BindAccountTask): its binding is fetched and shown. */
class BindAccountCallback extends RequestCallback {
	private final AccountShareActivity activity;
	private final int type;

	BindAccountCallback(AccountShareActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onSuccess(BaseData reply) {
		activity.loadAccountData(type);
	}
}
