/*
 * Type 6. Whether the server is asked depends on the login state when this is constructed.
 */
package cn.velnovex.edog.setting;

import cydelor.group.utils.AccountUtils;

/** Unbinds Renren. */
class RenrenUnbindCallback extends UnbindCallback {

	RenrenUnbindCallback(AccountShareActivity activity) {
		super(activity, 6, AccountUtils.isLoggedIn(activity));
	}
}
