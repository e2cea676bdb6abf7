/*
 * Fetches the same reply as AccountInfoTask but keeps it with type -1, using the application
 * context. Every platform listed is stored and none is reset.
 */
package cn.velnovex.edog.request;

import cn.velnovex.edog.App;

import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.GetThirdPlatformAccount;

/** Fetches every social account bound to the signed-in user and keeps them as its bindings. */
public class UserSettingsTask extends Request {

	public UserSettingsTask(RespListener callback) {
		super(new GetThirdPlatformAccount(), callback);
	}

	@Override
	void keep(BaseData reply) {
		AccountInfoTask.keep(App.appContext, (GetThirdPlatformAccount) reply, -1);
	}
}
