/*
 * A request whose keep writes bindings from a GetThirdPlatformAccount reply. The static keep is
 * shared with UserSettingsTask, which passes -1 to store every platform the reply lists.
 */
package cn.velnovex.edog.request;

import android.content.Context;

import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.GetThirdPlatformAccount;

import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.sharelogin.model.Constants;

/**
 * Asks the server which social account of one platform (type 2 to 8) is bound to the user, and
 * keeps the answer as that platform's binding (an empty one when none is bound).
 */
public class AccountInfoTask extends Request {
	private final Context context;
	private final int type;

	public AccountInfoTask(Context context, int type, RespListener callback) {
		super(new GetThirdPlatformAccount(), callback);
		this.context = context;
		this.type = type;
	}

	@Override
	void keep(BaseData reply) {
		keep(context, (GetThirdPlatformAccount) reply, type);
	}

	/** Keeps the bindings of the reply: of one platform, or of all (type -1). */
	static void keep(Context context, GetThirdPlatformAccount reply, int type) {
		// For a single platform, the stored binding is reset first, so a reply that no longer
		// lists the platform leaves an empty binding. With -1 nothing is reset, and platforms
		// missing from the reply keep what was stored.
		if (type != -1) {
			Constants.setBindAccount(context, type, new BindBean());
		}
		if (reply.bind == null) {
			return;
		}
		for (GetThirdPlatformAccount.PlatformAcout account : reply.bind) {
			// platform_id must be numeric; a value that is not a number throws
			// NumberFormatException here.
			int platform = Integer.parseInt(account.platform_id);
			if (type == -1 || platform == type) {
				BindBean bind = new BindBean();
				bind.uname = account.nick_name;
				bind.userBind = account.user_id;
				bind.uid = account.user_id;
				Constants.setBindAccount(context, platform, bind);
			}
		}
	}
}
