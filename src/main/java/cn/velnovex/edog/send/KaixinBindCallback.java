/*
 * A BoundCallback fixed to platform type 5.
 */
package cn.velnovex.edog.send;

/** The Kaixin account, fetched: its row shows it. */
class KaixinBindCallback extends BoundCallback {

	KaixinBindCallback(SendSnsActivity activity) {
		super(activity, 5);
	}
}
