/*
 * A LoadCallback fixed to account type 5.
 */
package cn.velnovex.edog.setting;

/** The Kaixin account, fetched: its row shows it. */
class KaixinLoadCallback extends LoadCallback {

	KaixinLoadCallback(AccountShareActivity activity) {
		super(activity, 5);
	}
}
