package cn.velnovex.edog.setting;

/** Unbinds Sina. */
class SinaUnbindCallback2 extends UnbindCallback {

	SinaUnbindCallback2(AccountShareActivity activity) {
		super(activity, 2, true);
	}
}
