/*
 * Calls the service's doHandshake on a named thread that starts in the constructor, so creating
 * the object runs it.
 */
package cn.velnovex.edog.service;

/** Runs BaseService's handshake off the main thread; it starts at once. */
class HandshakeTask extends Thread {
	private final BaseService service;

	HandshakeTask(BaseService service) {
		super("handshake");
		this.service = service;
		start();
	}

	@Override
	public void run() {
		service.doHandshake();
	}
}
