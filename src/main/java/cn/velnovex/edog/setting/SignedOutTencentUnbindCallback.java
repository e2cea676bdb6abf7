/*
 * Type 4 with signedIn false, so confirming clears the binding locally with no request.
 */
package cn.velnovex.edog.setting;

/** Unbinds QQ (signed out). */
class SignedOutTencentUnbindCallback extends UnbindCallback {

	SignedOutTencentUnbindCallback(AccountShareActivity activity) {
		super(activity, 4, false);
	}
}
