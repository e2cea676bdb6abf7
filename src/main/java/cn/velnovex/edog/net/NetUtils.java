/*
 * Converts between RequestParams and URL query strings.
 */
package cn.velnovex.edog.net;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * URL helpers of the NET layer.
 */
public class NetUtils {

	/** The parameters of a query string ("a=1&b=2", without "?"); empty for null. */
	public static RequestParams decodeUrlParams(String query) {
		RequestParams rp = new RequestParams();
		if (query != null && query.length() > 0) {
			// Percent-escapes are decoded as UTF-8. A name without "=" gets an empty value, and a
			// repeated name keeps its last value.
			List<NameValuePair> pairs = URLEncodedUtils.parse(query, java.nio.charset.Charset.forName("UTF-8"));
			for (NameValuePair pair : pairs) {
				rp.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
			}
		}
		return rp;
	}

	/** url with the params appended as a query string. */
	public static String getUrlWithQueryString(String url, RequestParams params) {
		if (params != null) {
			String paramString = params.getParamString();
			if (paramString.length() > 0) {
				// "h/p?" plus "a=1" gives "h/p?a=1", and "h/p?x=2" gives "h/p?x=2&a=1".
				if (url.endsWith("?") || url.endsWith("&")) {
					url += paramString;
				} else {
					url += (url.contains("?") ? "&" : "?") + paramString;
				}
			}
		}
		return url;
	}
}
