/*
 * A BoundCallback fixed to platform type 6.
 */
package cn.velnovex.edog.send;

/** The Renren account, fetched: its row shows it. */
class RenrenBindCallback extends BoundCallback {

	RenrenBindCallback(SendSnsActivity activity) {
		super(activity, 6);
	}
}
