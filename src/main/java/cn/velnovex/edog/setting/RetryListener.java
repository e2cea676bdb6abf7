package cn.velnovex.edog.setting;

/** The QQ account, fetched: its row shows it. */
class RetryListener extends LoadCallback {

	RetryListener(AccountShareActivity activity) {
		super(activity, 4);
	}
}
