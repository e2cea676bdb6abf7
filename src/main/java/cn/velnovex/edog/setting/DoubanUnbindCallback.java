/*
 * Type 7. Whether the server is asked depends on the login state when this is constructed.
 */
package cn.velnovex.edog.setting;

import cydelor.group.utils.AccountUtils;

/** Unbinds Douban. */
class DoubanUnbindCallback extends UnbindCallback {

	DoubanUnbindCallback(AccountShareActivity activity) {
		super(activity, 7, AccountUtils.isLoggedIn(activity));
	}
}
