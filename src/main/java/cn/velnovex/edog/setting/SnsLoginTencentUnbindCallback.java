/*
 * Type 4 with signedIn true, so confirming always sends the unbind request.
 */
package cn.velnovex.edog.setting;

/** Unbinds QQ (signed in with another social account). */
class SnsLoginTencentUnbindCallback extends UnbindCallback {

	SnsLoginTencentUnbindCallback(AccountShareActivity activity) {
		super(activity, 4, true);
	}
}
