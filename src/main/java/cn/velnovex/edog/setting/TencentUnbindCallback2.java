package cn.velnovex.edog.setting;

/** Unbinds QQ (signed out). */
class TencentUnbindCallback2 extends UnbindCallback {

	TencentUnbindCallback2(AccountShareActivity activity) {
		super(activity, 4, false);
	}
}
