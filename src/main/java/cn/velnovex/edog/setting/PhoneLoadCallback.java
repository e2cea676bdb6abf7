/*
 * A LoadCallback fixed to account type 8.
 */
package cn.velnovex.edog.setting;

/** The phone account, fetched: its row shows it. */
class PhoneLoadCallback extends LoadCallback {

	PhoneLoadCallback(AccountShareActivity activity) {
		super(activity, 8);
	}
}
