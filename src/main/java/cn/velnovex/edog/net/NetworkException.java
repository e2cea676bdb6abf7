/*
 * A checked exception that carries the cause of a failed request.
 */
package cn.velnovex.edog.net;

/** A request did not reach the server or got no answer. */
public class NetworkException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetworkException(Throwable cause) {
		super(cause);
	}
}
