/*
 * A logout request whose keep runs before the screen's callback: it resets the local session and
 * bindings, then announces the logout.
 */
package cn.velnovex.edog.request;

import android.content.Context;
import android.content.Intent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.UserLogout;

import cydelor.group.sharelogin.model.AccountUtil;

/**
 * Signs the user out: the server leaves the phone with a guest user (new_user_id), the session
 * and the bindings are cleared, and the app hears "cn.velnovex.edog.Logout".
 */
public class AccountSyncTask extends Request {
	private final Context context;

	public AccountSyncTask(Context context, RespListener callback) {
		super(new UserLogout(), callback);
		this.context = context;
	}

	@Override
	void keep(BaseData reply) {
		// The session is cleared first so that clearing it does not wipe the guest uid set below.
		CurrentUserData.getInstance().clearAllProperties();
		AccountUtil.getInstance().clearBindInfo(context);
		CurrentUserData.getInstance().uid = ((UserLogout) reply).new_user_id;
		// The broadcast goes out last, so receivers already see the guest uid.
		context.sendBroadcast(new Intent("cn.velnovex.edog.Logout"));
	}
}
