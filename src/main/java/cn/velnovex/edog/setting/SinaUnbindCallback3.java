package cn.velnovex.edog.setting;

/** Unbinds Sina (signed out). */
class SinaUnbindCallback3 extends UnbindCallback {

	SinaUnbindCallback3(AccountShareActivity activity) {
		super(activity, 2, false);
	}
}
