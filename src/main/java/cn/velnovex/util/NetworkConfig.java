/*
 * Reads the proxy system properties once, when the class is first used, and exposes them as static
 * fields that CellLookupTask checks.
 */
package cn.velnovex.util;

/**
 * The HTTP proxy of the phone's network, which Android hands the app as the http.proxyHost and
 * http.proxyPort properties; the first version's requests go through it when there is one.
 */
public class NetworkConfig {
	public static boolean useProxy;
	public static String proxyHost;
	public static int proxyPort;

	static {
		proxyHost = System.getProperty("http.proxyHost");
		useProxy = proxyHost != null && proxyHost.length() > 0;
		// Integer.getInteger gives 80 when the port property is missing or is not a number.
		proxyPort = Integer.getInteger("http.proxyPort", 80);
	}
}
