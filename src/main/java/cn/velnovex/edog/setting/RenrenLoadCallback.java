/*
 * A LoadCallback fixed to account type 6.
 */
package cn.velnovex.edog.setting;

/** The Renren account, fetched: its row shows it. */
class RenrenLoadCallback extends LoadCallback {

	RenrenLoadCallback(AccountShareActivity activity) {
		super(activity, 6);
	}
}
