/*
 * A LoadCallback fixed to account type 3, like the others.
 */
package cn.velnovex.edog.setting;

/** The Tencent Weibo account, fetched: its row shows it. */
class TencentWeiboLoadCallback extends LoadCallback {

	TencentWeiboLoadCallback(AccountShareActivity activity) {
		super(activity, 3);
	}
}
