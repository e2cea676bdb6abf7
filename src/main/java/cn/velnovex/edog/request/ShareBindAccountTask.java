/*
 * A request whose keep stores the bound account under the platform type given to the constructor,
 * not under a type read from the reply.
 */
package cn.velnovex.edog.request;

import android.content.Context;

import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.ShareBindAccount;

import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.sharelogin.model.Constants;

/**
 * Binds a social account (type 2 to 7; uid is its id on the platform) to the signed-in user, and
 * keeps it as the user's binding of that platform.
 */
public class ShareBindAccountTask extends Request {
	private final Context context;
	private final int type;

	public ShareBindAccountTask(Context context, String uid, String type, String token, String refreshToken,
			String expiresTime, RespListener callback) {
		super(new ShareBindAccount(type, uid, token, refreshToken, expiresTime), callback);
		this.context = context;
		// type must be numeric. The raw string is still what goes to the server.
		this.type = Integer.parseInt(type);
	}

	@Override
	void keep(BaseData reply) {
		ShareBindAccount bound = (ShareBindAccount) reply;
		BindBean bind = new BindBean();
		// The reply's user_id serves as both uid and userBind.
		bind.uid = bound.user_id;
		bind.uname = bound.uname;
		bind.userBind = bound.user_id;
		Constants.setBindAccount(context, type, bind);
	}
}
