/*
 * Shows a fetched Sina account by giving BoundCallback account type 2.
 */
package cn.velnovex.edog.send;

/** The Sina account, fetched: its row shows it. */
class SinaBindCallback extends BoundCallback {

	SinaBindCallback(SendSnsActivity activity) {
		super(activity, 2);
	}
}
