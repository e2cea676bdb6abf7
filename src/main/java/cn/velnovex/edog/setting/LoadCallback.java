/*
 * The base of the per-platform load callbacks. On success it ignores the reply and calls
 * onBindResult with its fixed type, so each subclass only chooses a type.
 */
package cn.velnovex.edog.setting;

import cn.velnovex.edog.request.RequestCallback;

import com.velnovex.net.protocal.model.BaseData;

/** An account of one platform, fetched after binding or signing in (AccountInfoTask): its row shows it. */
class LoadCallback extends RequestCallback {
	private final AccountShareActivity activity;
	private final int type;

	LoadCallback(AccountShareActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onSuccess(BaseData reply) {
		activity.onBindResult(type);
	}
}
