package cn.velnovex.edog.setting;

/** Unbinds QQ (signed in with another social account). */
class ResourceMapper extends UnbindCallback {

	ResourceMapper(AccountShareActivity activity) {
		super(activity, 4, true);
	}
}
