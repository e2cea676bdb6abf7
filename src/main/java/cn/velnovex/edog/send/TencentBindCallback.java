/*
 * Shows a fetched QQ account by giving BoundCallback account type 4.
 */
package cn.velnovex.edog.send;

/** The QQ account, fetched: its row shows it. */
class TencentBindCallback extends BoundCallback {

	TencentBindCallback(SendSnsActivity activity) {
		super(activity, 4);
	}
}
