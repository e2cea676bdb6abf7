/*
 * Runs a Tencent Weibo single sign-on and returns the resulting credentials to the caller.
 * onCreate reads the app key and secret from the SDK config. authorize registers a
 * WeiboAuthListener and starts the auth flow. onActivityResult then collects the values persisted
 * through Util, packs them into a result intent and finishes.
 */
package cn.velnovex.edog.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.velnovex.edog.tracking.PageTracker;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;

public class GetTencentWeiboUserInfo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Long.valueOf throws NumberFormatException when APP_KEY is missing or not numeric, so a
		// bad config ends onCreate here.
		long appKey = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
		String appSecret = Util.getConfig().getProperty("APP_KEY_SEC");
		authorize(appKey, appSecret);
	}
	private void authorize(long appKey,final String appSecret){
		getApplicationContext();
		AuthHelper.register(this,appKey,appSecret,new WeiboAuthListener(this));
		AuthHelper.auth(this,"");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String openID = Util.getSharePersistent(this,"OPEN_ID");
		String access_token = Util.getSharePersistent(this,"ACCESS_TOKEN");
		String expires_in = Util.getSharePersistent(this,"EXPIRES_IN");
		String refresh_token = Util.getSharePersistent(this,"REFRESH_TOKEN");
		Intent intent = new Intent();
		intent.putExtra("token",access_token);
		intent.putExtra("uid", openID);
		intent.putExtra("expiresTime", expires_in);
		intent.putExtra("refresToken", refresh_token);
		// The extras are attached whatever the outcome, so callers must check the result code
		// before using them. Any code other than RESULT_OK is reported as RESULT_CANCELED.
		setResult(resultCode == Activity.RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED,intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
}
