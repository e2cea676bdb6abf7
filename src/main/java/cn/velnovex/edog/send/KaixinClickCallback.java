/*
 * A RebindCallback fixed to platform type 5 and its sign-in activity.
 */
package cn.velnovex.edog.send;

import cn.velnovex.edog.account.GetKaixinUserInfo;

/** Binds another Kaixin account. */
class KaixinClickCallback extends RebindCallback {

	KaixinClickCallback(SendSnsActivity activity) {
		super(activity, 5, GetKaixinUserInfo.class);
	}
}
