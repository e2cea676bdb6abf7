/*
 * Checks that DianpingAPITool.getQueryString builds the query in a fixed order: app key, then an
 * SHA-1 signature, then the parameters percent-encoded as UTF-8 in name order. The test recomputes
 * the expected signature from the same concatenation, so it pins down the exact text that gets
 * signed.
 */
package com.norveren.app.search.api;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The Dianping query: app key, then the SHA-1 signature over the sorted parameters, then them. */
public class DianpingAPIToolTest {

	@Test
	public void signsTheSortedParametersAndEncodesTheirValues() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", "咖啡");
		params.put("city", "北京");
		params.put("page", "1");

		String query = DianpingAPITool.getQueryString("KEY", "SECRET", params);

		// The signed text is the key, then each name and raw value in sorted order (city, keyword,
		// page), then the secret; values are signed before they are encoded.
		byte[] digest = MessageDigest.getInstance("SHA-1")
				.digest("KEYcity北京keyword咖啡page1SECRET".getBytes("UTF-8"));
		// %040X pads to 40 upper-case hex digits because BigInteger drops leading zero bytes;
		// without the padding, a digest starting with a zero nibble would come out short.
		String sign = String.format("%040X", new BigInteger(1, digest));
		assertEquals("appkey=KEY&sign=" + sign
				+ "&city=%E5%8C%97%E4%BA%AC&keyword=%E5%92%96%E5%95%A1&page=1", query);
	}
}
