/*
 * After a social login succeeds, the activity starts its account task for the same platform type.
 * Failures fall through to RequestCallback's toasts.
 */
package cn.velnovex.edog.send;

import cn.velnovex.edog.request.RequestCallback;

import com.velnovex.net.protocal.model.BaseData;

/** Signed in with a social account (BindAccountTask): its binding is fetched and shown. */
class BindResultCallback extends RequestCallback {
	private final SendSnsActivity activity;
	private final int type;

	BindResultCallback(SendSnsActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onSuccess(BaseData reply) {
		activity.startAccountTask(type);
	}
}
