/*
 * Type 2 with signedIn false, so confirming clears the binding locally with no request.
 */
package cn.velnovex.edog.setting;

/** Unbinds Sina (signed out). */
class SignedOutSinaUnbindCallback extends UnbindCallback {

	SignedOutSinaUnbindCallback(AccountShareActivity activity) {
		super(activity, 2, false);
	}
}
