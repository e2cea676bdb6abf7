/*
 * Checked exception that wraps the failure behind an unreadable reply, which callers can get back
 * through getCause.
 */
package cn.velnovex.edog.error;

/** A reply could not be read. */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(Throwable cause) {
		super(cause);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
