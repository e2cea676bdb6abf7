/*
 * Starts a QQ login through the Tencent SDK as soon as the screen opens, and passes the SDK's
 * activity results back to it so the outcome reaches TencentLoginListener. PageTracker is told
 * about each pause and resume.
 */
package cn.velnovex.edog.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.velnovex.edog.tracking.PageTracker;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class GetTencentUserInfo extends Activity {
    /**
     * Static, so every instance shares the client created by the most recent onCreate.
     */
    private static Tencent tencent;
    IUiListener loginListener = new TencentLoginListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = "YOUR_TENCENT_APP_ID";
        tencent = Tencent.createInstance(appId, this);
        loginIfNotValid();
    }

    private void loginIfNotValid() {
        // A valid session is logged out first, so the user always gets a fresh login prompt
        // instead of the old session.
        if (tencent.isSessionValid()) {
            tencent.logout(this);
        }
        tencent.login(this, "all", loginListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}
}
