/*
 * Posted when the splash delay ends; hands the splash screen to SplashScreen.startLogin.
 */
package cn.velnovex.edog;

/** The splash's time is up: on to the login page. */
class SplashRunnable implements Runnable {
	private final SplashScreen screen;

	SplashRunnable(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		SplashScreen.startLogin(screen);
	}
}
