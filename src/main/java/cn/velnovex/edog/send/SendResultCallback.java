/*
 * Success shows a 2000 ms confirmation toast. Failures keep RequestCallback's toasts.
 */
package cn.velnovex.edog.send;

import cn.velnovex.edog.R;
import cn.velnovex.edog.request.RequestCallback;
import cn.velnovex.edog.util.ToastUtil;

import com.velnovex.net.protocal.model.BaseData;

/** The position was posted to the user's social accounts (SendPositionTask): the user is told. */
class SendResultCallback extends RequestCallback {

	SendResultCallback(SendSnsActivity activity) {
	}

	@Override
	public void onSuccess(BaseData reply) {
		ToastUtil.show(R.string.sns_sent, 2000);
	}
}
