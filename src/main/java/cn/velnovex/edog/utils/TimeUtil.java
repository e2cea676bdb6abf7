/*
 * Turns a text count of seconds since 1970 into "MM-dd HH:mm" in the device's time zone.
 */
package cn.velnovex.edog.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times the server sends (seconds since 1970, as text) as the screens show them. */
public class TimeUtil {

	/** "MM-dd HH:mm" of a time in seconds; text that is no number is shown as it is. */
	public static String format(String seconds) {
		try {
			// Seconds times 1000 gives milliseconds: "60" becomes 60000 ms after 1970. Surrounding
			// spaces are trimmed first.
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (RuntimeException e) {
			// Catches a parse failure and a null input, since trim throws on null; null becomes ""
			// and other text is returned unchanged.
			return seconds == null ? "" : seconds;
		}
	}
}
