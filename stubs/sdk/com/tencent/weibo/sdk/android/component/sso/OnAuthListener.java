/** Stand-in for the Tencent Weibo SDK's sign-in listener (AuthHelper.register). */
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
	/** The Weibo app signed the user in; expiresIn in seconds. */
	void onAuthPassed(String openId, String accessToken, String refreshToken, String expiresIn);

	void onAuthFail(String message);
}
