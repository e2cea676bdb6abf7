/*
 * On success, only the stored platform type goes to onAccountBound. The reply is not read here,
 * because the request's keep has already stored the binding.
 */
package cn.velnovex.edog.send;

import cn.velnovex.edog.request.RequestCallback;

import com.velnovex.net.protocal.model.BaseData;

/** A social account of one platform bound to the user (AccountInfoTask, BindSnsAccountTask): its row shows it. */
class BoundCallback extends RequestCallback {
	private final SendSnsActivity activity;
	private final int type;

	BoundCallback(SendSnsActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onSuccess(BaseData reply) {
		activity.onAccountBound(type);
	}
}
