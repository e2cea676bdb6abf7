/*
 * A RebindCallback fixed to platform type 6 and its sign-in activity.
 */
package cn.velnovex.edog.send;

import cn.velnovex.edog.account.GetRenRenUserInfo;

/** Binds another Renren account. */
class RenrenClickCallback extends RebindCallback {

	RenrenClickCallback(SendSnsActivity activity) {
		super(activity, 6, GetRenRenUserInfo.class);
	}
}
