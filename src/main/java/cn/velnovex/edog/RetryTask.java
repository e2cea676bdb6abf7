/*
 * Posted by LoginHandler with a delay; runs the page's attemptLogin once more.
 */
package cn.velnovex.edog;

/** LoginPage's login tried again after a network error. */
class RetryTask implements Runnable {
	private final LoginPage page;

	RetryTask(LoginPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.attemptLogin();
	}
}
