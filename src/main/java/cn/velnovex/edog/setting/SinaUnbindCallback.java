/*
 * Type 2 with signedIn true, so confirming always sends the unbind request.
 */
package cn.velnovex.edog.setting;

/** Unbinds Sina (signed in with another social account). */
class SinaUnbindCallback extends UnbindCallback {

	SinaUnbindCallback(AccountShareActivity activity) {
		super(activity, 2, true);
	}
}
