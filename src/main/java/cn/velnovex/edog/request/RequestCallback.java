/*
 * A base callback that leaves onSuccess to subclasses and answers both failure paths with a 2000
 * ms toast. An empty server message falls back to the generic error string.
 */
package cn.velnovex.edog.request;

import android.text.TextUtils;

import cn.velnovex.edog.R;
import cn.velnovex.edog.util.ToastUtil;

import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;

/** A screen's answer to a request: a refusal shows the server's message, a lost network says so. */
public abstract class RequestCallback implements RespListener {

	@Override
	public boolean onFailed(BaseData reply) {
		if (TextUtils.isEmpty(reply.getMessage())) {
			ToastUtil.show(R.string.server_error_hint, 2000);
		} else {
			ToastUtil.show(reply.getMessage(), 2000);
		}
		return false;
	}

	@Override
	public void onNetError(BaseData request) {
		ToastUtil.show(R.string.server_error_hint, 2000);
	}
}
