/*
 * A social login request. The constructor sends the platform type, account id, token and expiry,
 * with the remaining fields empty. keep copies the reply into CurrentUserData before the screen's
 * callback runs, then stores the binding under the same type.
 */
package cn.velnovex.edog.request;

import android.content.Context;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.ThirdPlatformLogin;
import com.velnovex.net.protocal.utils.Utils;

import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.sharelogin.model.Constants;

/**
 * Signs in with a social account (type 2 Sina, 4 QQ; uid is the account's id on the platform):
 * the server answers with the Autopia user it belongs to, who becomes the signed-in user, with
 * the account as its binding of that platform.
 */
public class BindAccountTask extends Request {
	private final Context context;
	private final int type;

	public BindAccountTask(Context context, String token, String type, String uid, String expiresTime,
			RespListener callback) {
		super(new ThirdPlatformLogin("", uid, type, token, "", expiresTime, "", ""), callback);
		this.context = context;
		// type must be a numeric string. It is parsed once here and reused both as snsLoginType
		// and as the key of the stored binding.
		this.type = Integer.parseInt(type);
	}

	@Override
	void keep(BaseData reply) {
		ThirdPlatformLogin login = (ThirdPlatformLogin) reply;
		CurrentUserData me = CurrentUserData.getInstance();
		me.isLogin = true;
		me.loginType = Constants.LOGIN_TYPE_SNS;
		me.snsLoginType = type;
		me.uid = login.uid;
		me.authtoken = login.authtoken;
		me.nick_name = login.uname;
		me.upic = login.upic;
		me.userbind = login.userbind;
		me.isphone = login.isphone;
		// The numeric reply fields arrive as strings and are converted with the protocol's Utils
		// helpers.
		me.gold = Utils.string2Int(login.gold);
		me.firstlogin = Utils.string2Short(login.firstlogin);
		me.has_password = Utils.string2Short(login.has_password);
		// The login also records the account as this platform's binding, keyed by the type given
		// to the constructor.
		BindBean bind = new BindBean();
		bind.uid = login.uid;
		bind.uname = login.uname;
		bind.userBind = login.userbind;
		Constants.setBindAccount(context, type, bind);
	}
}
