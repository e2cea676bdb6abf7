/*
 * Adds nothing to BoundCallback; it is a separate name for the path that binds an account from the
 * share screen.
 */
package cn.velnovex.edog.send;

/** A social account bound to the user (BindSnsAccountTask): its row shows it. */
class BindSnsCallback extends BoundCallback {

	BindSnsCallback(SendSnsActivity activity, int type) {
		super(activity, type);
	}
}
