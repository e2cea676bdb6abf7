/*
 * Auth callback that copies the outcome of the session check into the static AccountManager.token.
 */
package cn.velnovex.edog.function.map;

import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.api.AuthCallback;

import com.velnovex.appdata.CurrentUserData;

/** The session checked: its token is the one the map screen's reports go with (none: sign in first). */
class LoginResultCallBack implements AuthCallback {
	LoginResultCallBack(HomeActivity activity) {
	}

	@Override
	public void onRequestSuccess(String action) {
		// The token is read from the CurrentUserData singleton when the success arrives.
		AccountManager.token = CurrentUserData.getInstance().authtoken;
	}

	@Override
	public void onRequestError(String action, String errorTip, int errorCode) {
		// Any request error clears the token to null.
		AccountManager.token = null;
	}

	/**
	 * A network error leaves the token exactly as it was.
	 */
	@Override
	public void onNetworkError(String action, String errorTip) {
	}
}
