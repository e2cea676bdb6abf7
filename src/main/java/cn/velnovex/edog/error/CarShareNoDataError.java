/*
 * Checked exception that carries only a message. The two-argument form joins its parts, so "empty"
 * and "x" give "empty: x".
 */
package cn.velnovex.edog.error;

/** There is nothing to work on: no stored user, no location, or a reply without the data asked for. */
public class CarShareNoDataError extends Exception {
	private static final long serialVersionUID = 1L;

	public CarShareNoDataError(String message) {
		super(message);
	}

	/** content: what came instead of the data. */
	public CarShareNoDataError(String message, String content) {
		super(message + ": " + content);
	}
}
