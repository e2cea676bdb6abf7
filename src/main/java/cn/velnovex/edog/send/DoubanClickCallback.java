/*
 * A RebindCallback fixed to platform type 7 and its sign-in activity.
 */
package cn.velnovex.edog.send;

import cn.velnovex.edog.account.GetDouBanUserInfo;

/** Binds another Douban account. */
class DoubanClickCallback extends RebindCallback {

	DoubanClickCallback(SendSnsActivity activity) {
		super(activity, 7, GetDouBanUserInfo.class);
	}
}
