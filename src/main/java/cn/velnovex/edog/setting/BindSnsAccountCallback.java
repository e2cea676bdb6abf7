/*
 * Adds nothing to LoadCallback. It passes the activity and type through unchanged.
 */
package cn.velnovex.edog.setting;

/** A social account bound to the user (ShareBindAccountTask): its row shows it. */
class BindSnsAccountCallback extends LoadCallback {

	BindSnsAccountCallback(AccountShareActivity activity, int type) {
		super(activity, type);
	}
}
