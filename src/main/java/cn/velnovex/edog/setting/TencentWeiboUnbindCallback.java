/*
 * Type 3. The login state is read once, when this is constructed, and decides whether the server
 * is asked.
 */
package cn.velnovex.edog.setting;

import cydelor.group.utils.AccountUtils;

/** Unbinds Tencent Weibo. */
class TencentWeiboUnbindCallback extends UnbindCallback {

	TencentWeiboUnbindCallback(AccountShareActivity activity) {
		super(activity, 3, AccountUtils.isLoggedIn(activity));
	}
}
