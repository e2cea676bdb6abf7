package cn.velnovex.edog.setting;

/** A social account bound to the user (ShareBindAccountTask): its row shows it. */
class BindAccountCallback2 extends LoadCallback {

	BindAccountCallback2(AccountShareActivity activity, int type) {
		super(activity, type);
	}
}
