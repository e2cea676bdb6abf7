/*
 * Builds the query string of a signed API request. Parameters are sorted by name, the app key, the
 * name-value pairs and the secret are signed with SHA-1, and the URL-encoded pairs follow appkey
 * and sign.
 */
package com.norveren.app.search.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

/**
 * 大众点评开放接口的请求参数：appkey、签名和URL编码的参数。
 * 签名为 appkey + 按参数名排序的（名+值）+ secret 的 SHA-1，十六进制大写。
 */
public class DianpingAPITool {

	/**
	 * Example: {region=a b, category=c} sorts to category, region; the unencoded text
	 * K+categoryc+regiona b+S is signed, and the result is appkey=K&sign=…&category=c&region=a+b.
	 * A null value counts as empty, and an empty map gives only appkey and sign.
	 */
	public static String getQueryString(String appKey, String secret, Map<String, String> paramMap) {
		String[] keys = paramMap.keySet().toArray(new String[paramMap.size()]);
		Arrays.sort(keys);

		StringBuilder signSource = new StringBuilder(appKey);
		StringBuilder query = new StringBuilder();
		for (String key : keys) {
			String value = paramMap.get(key) == null ? "" : paramMap.get(key);
			signSource.append(key).append(value);
			query.append('&').append(key).append('=').append(encode(value));
		}
		signSource.append(secret);

		return "appkey=" + appKey + "&sign=" + sha1Upper(signSource.toString()) + query;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sha1Upper(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0–255, so byte -1 prints as FF; the 20 digest bytes make 40 hex
				// digits.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
