/*
 * Once the request succeeds, reads the stored binding of each of six platforms from AccountUtils
 * and marks the bound ones on SendSnsActivity's name and status rows. The reply is never read.
 * Each bound platform also raises the activity's boundCount.
 */
package cn.velnovex.edog.send;

import android.text.TextUtils;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.request.RequestCallback;

import com.velnovex.net.protocal.model.BaseData;

import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.utils.AccountUtils;

/** The accounts bound to the user (UserSettingsTask): each bound one's row shows its name. */
class UserSettingsCallback extends RequestCallback {
	private final SendSnsActivity activity;

	UserSettingsCallback(SendSnsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseData reply) {
		// The rows are filled in a fixed order, but each platform is checked on its own, so the
		// order does not change the result.
		show(AccountUtils.getSinaAccount(activity), activity.sinaNameText, activity.sinaStatusText);
		show(AccountUtils.getTencentWeiboAccount(activity), activity.tencentWeiboNameText, activity.tencentWeiboStatusText);
		show(AccountUtils.getTencentAccount(activity), activity.tencentNameText, activity.tencentStatusText);
		show(AccountUtils.getRenrenAccount(activity), activity.renrenNameText, activity.renrenStatusText);
		show(AccountUtils.getDoubanAccount(activity), activity.doubanNameText, activity.doubanStatusText);
		show(AccountUtils.getKaixinAccount(activity), activity.kaixinNameText, activity.kaixinStatusText);
	}

	private void show(BindBean account, TextView name, TextView status) {
		// An empty userbind counts as not bound: the row keeps its text and boundCount stays the
		// same.
		if (!TextUtils.isEmpty(account.getUserbind())) {
			// A bound account with no name keeps the old name text but still shows as bound and
			// still counts.
			if (!TextUtils.isEmpty(account.getUname())) {
				name.setText(account.getUname());
			}
			status.setText(R.string.have_bound);
			// One per bound platform, so four bound accounts add 4.
			activity.boundCount++;
		}
	}
}
