/*
 * Rebinds account type 2 and passes GetSinaUserInfo's class on to RebindCallback.
 */
package cn.velnovex.edog.send;

import cn.velnovex.edog.account.GetSinaUserInfo;

/** Binds another Sina account. */
class SinaClickCallback extends RebindCallback {

	SinaClickCallback(SendSnsActivity activity) {
		super(activity, 2, GetSinaUserInfo.class);
	}
}
