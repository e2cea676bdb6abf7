/*
 * A LoadCallback fixed to account type 2.
 */
package cn.velnovex.edog.setting;

/** The Sina account, fetched: its row shows it. */
class SinaLoadCallback extends LoadCallback {

	SinaLoadCallback(AccountShareActivity activity) {
		super(activity, 2);
	}
}
