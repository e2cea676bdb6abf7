/*
 * Holds the activity and the parsed type, and show() adds the weibo bind-success fragment with the
 * tag bindweibosucc.
 */
package cn.velnovex.edog.setting;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import cydelor.group.sharelogin.fragment.BindSuccWeiboDialog;

/**
 * Shown once a weibo account (edition "2" Sina, "3" Tencent Weibo, "4" QQ) is bound: the app's
 * bind-success dialog for weibo accounts (follow us, tell the account's friends).
 */
public class SelectDialog {
	private final FragmentActivity activity;
	private final int type;

	public SelectDialog(Context context, String edition) {
		// The cast means a context that is not a FragmentActivity throws ClassCastException here.
		this.activity = (FragmentActivity) context;
		// An edition that is not a number throws NumberFormatException when the object is built,
		// so "3" gives type 3.
		this.type = Integer.parseInt(edition);
	}

	public void show() {
		BindSuccWeiboDialog.getIntance(type).show(activity.getSupportFragmentManager(), "bindweibosucc");
	}
}
