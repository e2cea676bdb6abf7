/*
 * Rebinds account type 4 and passes GetTencentUserInfo's class on to RebindCallback.
 */
package cn.velnovex.edog.send;

import cn.velnovex.edog.account.GetTencentUserInfo;

/** Binds another QQ account. */
class TencentClickCallback extends RebindCallback {

	TencentClickCallback(SendSnsActivity activity) {
		super(activity, 4, GetTencentUserInfo.class);
	}
}
