package cn.velnovex.edog.setting;

import cydelor.group.utils.AccountUtils;

/** Unbinds Douban. */
class QqInviteCallback extends UnbindCallback {

	QqInviteCallback(AccountShareActivity activity) {
		super(activity, 7, AccountUtils.isLoggedIn(activity));
	}
}
