/*
 * A BoundCallback fixed to platform type 7.
 */
package cn.velnovex.edog.send;

/** The Douban account, fetched: its row shows it. */
class DoubanBindCallback extends BoundCallback {

	DoubanBindCallback(SendSnsActivity activity) {
		super(activity, 7);
	}
}
