/*
 * Type 8 with signedIn always true, so confirming always asks the server.
 */
package cn.velnovex.edog.setting;

/** Unbinds the phone. */
class PhoneUnbindCallback extends UnbindCallback {

	PhoneUnbindCallback(AccountShareActivity activity) {
		super(activity, 8, true);
	}
}
