/*
 * Type 4 with signedIn always true, so confirming asks the server.
 */
package cn.velnovex.edog.setting;

/** Unbinds QQ. */
class TencentUnbindCallback extends UnbindCallback {

	TencentUnbindCallback(AccountShareActivity activity) {
		super(activity, 4, true);
	}
}
