/*
 * Type 5. Whether the server is asked depends on the login state when this is constructed.
 */
package cn.velnovex.edog.setting;

import cydelor.group.utils.AccountUtils;

/** Unbinds Kaixin. */
class KaixinUnbindCallback extends UnbindCallback {

	KaixinUnbindCallback(AccountShareActivity activity) {
		super(activity, 5, AccountUtils.isLoggedIn(activity));
	}
}
