/*
 * Keeps the code both in the public field ret and in the message, for example "ret 500".
 */
package cn.velnovex.edog.error;

/** The server answered with a ret other than 200. */
public class CarShareRetError extends Exception {
	private static final long serialVersionUID = 1L;
	public final int ret;

	public CarShareRetError(int ret) {
		super("ret " + ret);
		this.ret = ret;
	}
}
