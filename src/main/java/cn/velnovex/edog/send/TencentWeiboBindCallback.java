/*
 * Shows a fetched Tencent Weibo account by giving BoundCallback type 3.
 */
package cn.velnovex.edog.send;

/** The Tencent Weibo account, fetched: its row shows it. */
class TencentWeiboBindCallback extends BoundCallback {

	TencentWeiboBindCallback(SendSnsActivity activity) {
		super(activity, 3);
	}
}
