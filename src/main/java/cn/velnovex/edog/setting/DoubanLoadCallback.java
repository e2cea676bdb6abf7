/*
 * A LoadCallback fixed to account type 7.
 */
package cn.velnovex.edog.setting;

/** The Douban account, fetched: its row shows it. */
class DoubanLoadCallback extends LoadCallback {

	DoubanLoadCallback(AccountShareActivity activity) {
		super(activity, 7);
	}
}
