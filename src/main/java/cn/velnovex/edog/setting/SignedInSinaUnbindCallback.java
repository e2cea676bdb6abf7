/*
 * Type 2 with signedIn true, so confirming asks the server.
 */
package cn.velnovex.edog.setting;

/** Unbinds Sina (signed in). */
class SignedInSinaUnbindCallback extends UnbindCallback {

	SignedInSinaUnbindCallback(AccountShareActivity activity) {
		super(activity, 2, true);
	}
}
