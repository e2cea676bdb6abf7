/** Stand-in for the Weibo SDK's Oauth2AccessToken. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.setUid(bundle.getString("uid", ""));
		t.setToken(bundle.getString("access_token", ""));
		t.setRefreshToken(bundle.getString("refresh_token", ""));
		String in = bundle.getString("expires_in");
		if (!TextUtils.isEmpty(in)) {
			try {
				t.setExpiresTime(System.currentTimeMillis() + Long.parseLong(in) * 1000);
			} catch (NumberFormatException e) {
			}
		}
		return t;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
