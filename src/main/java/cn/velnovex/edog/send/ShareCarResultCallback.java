/*
 * Reports the result of posting the car through SendResultCallback's handling, passing only the
 * activity.
 */
package cn.velnovex.edog.send;

/** The car was posted to the user's social accounts (ShareCarTask): the user is told. */
class ShareCarResultCallback extends SendResultCallback {

	ShareCarResultCallback(SendSnsActivity activity) {
		super(activity);
	}
}
