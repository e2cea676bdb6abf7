/*
 * A LoadCallback fixed to account type 4.
 */
package cn.velnovex.edog.setting;

/** The QQ account, fetched: its row shows it. */
class TencentLoadCallback extends LoadCallback {

	TencentLoadCallback(AccountShareActivity activity) {
		super(activity, 4);
	}
}
