/*
 * Holds the activity and the type, and show() adds the bind-success fragment under the tag
 * bindsucc.
 */
package cn.velnovex.edog.setting;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import cydelor.group.sharelogin.fragment.BindSuccessDialog;

/**
 * Shown once a social account (type 4 QQ, 5 Kaixin, 6 Renren, 7 Douban) is bound: the app's
 * bind-success dialog (tell the account's friends).
 */
public class SettingDialog {
	private final FragmentActivity activity;
	private final int type;

	public SettingDialog(Context context, int callWhere) {
		// A context that is not a FragmentActivity fails here with ClassCastException.
		this.activity = (FragmentActivity) context;
		this.type = callWhere;
	}

	public void show() {
		// Each call adds a new fragment instance, so calling show twice shows it twice.
		BindSuccessDialog.getIntance(type).show(activity.getSupportFragmentManager(), "bindsucc");
	}
}
