/*
 * Every outcome of the sign-out request dismisses SettingActivity's loading dialog. Only success
 * also hides the logout button and shows msg_signed_out for 2000 ms. A failure or network error
 * then falls back to RequestCallback's handling, and onFailed returns whatever that handling
 * returns.
 */
package cn.velnovex.edog.setting;

import android.view.View;

import cn.velnovex.edog.R;
import cn.velnovex.edog.request.RequestCallback;
import cn.velnovex.edog.util.ToastUtil;

import com.velnovex.net.protocal.model.BaseData;

/**
 * The sign-out's answer to SettingActivity: the wait ends; once signed out (of any login type)
 * the sign-out button goes.
 */
class SyncResultListener extends RequestCallback {
	private final SettingActivity activity;

	SyncResultListener(SettingActivity activity, int loginType) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseData reply) {
		activity.dismissLoadingDialog();
		activity.logoutButton.setVisibility(View.GONE);
		ToastUtil.show(R.string.msg_signed_out, 2000);
	}

	@Override
	public boolean onFailed(BaseData reply) {
		activity.dismissLoadingDialog();
		return super.onFailed(reply);
	}

	@Override
	public void onNetError(BaseData request) {
		activity.dismissLoadingDialog();
		super.onNetError(request);
	}
}
