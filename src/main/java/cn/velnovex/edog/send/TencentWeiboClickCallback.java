/*
 * Rebinds account type 3 and passes GetTencentWeiboUserInfo's class on to RebindCallback, as the
 * other click callbacks do.
 */
package cn.velnovex.edog.send;

import cn.velnovex.edog.account.GetTencentWeiboUserInfo;

/** Binds another Tencent Weibo account. */
class TencentWeiboClickCallback extends RebindCallback {

	TencentWeiboClickCallback(SendSnsActivity activity) {
		super(activity, 3, GetTencentWeiboUserInfo.class);
	}
}
