/** Stand-in for ShareSDK's PlatformDb: the account data of one platform, kept in memory. */
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private final String platformName;
	private final Map<String, String> data = new HashMap<String, String>();

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String get(String key) {
		return data.get(key);
	}

	public void put(String key, String value) {
		data.put(key, value);
	}

	public String getToken() {
		return get("token");
	}

	public void putToken(String token) {
		put("token", token);
	}

	public String getUserId() {
		return get("weibo");
	}

	public void putUserId(String id) {
		put("weibo", id);
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getUserGender() {
		return get("gender");
	}

	/** Seconds the token lives. */
	public long getExpiresIn() {
		try {
			return Long.parseLong(get("expiresIn"));
		} catch (Exception e) {
			return 0;
		}
	}

	public void putExpiresIn(long seconds) {
		put("expiresIn", String.valueOf(seconds));
		put("expiresTime", String.valueOf(System.currentTimeMillis()));
	}

	/** When the token was stored (ms). */
	public long getExpiresTime() {
		try {
			return Long.parseLong(get("expiresTime"));
		} catch (Exception e) {
			return 0;
		}
	}

	/** A token that has not run out (an expiry of 0 means it does not run out). */
	public boolean isValid() {
		if (TextUtils.isEmpty(getToken())) {
			return false;
		}
		long in = getExpiresIn();
		return in == 0 || getExpiresTime() + in * 1000 > System.currentTimeMillis();
	}

	public void removeAccount() {
		data.clear();
	}
}
