/*
 * Receives the Weibo share result. The SDK hands the response intent to onCreate or onNewIntent,
 * and onResponse turns the error code into a toast and notifies the static listener set through
 * setShareSuccListener. The activity finishes right after handling the intent it was started with.
 */
package cydelor.group.sharelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.sharelogin.fragment.SnsShareFragment;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

// 微博分享窗体
public class WBShareActivity extends Activity implements IWeiboHandler.Response {
	private IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * Static, so a caller can register it before this activity exists.
	 */
	private static SnsShareFragment.ShareSuccListener mSuccListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: 成功, 1: 取消, 2: 失败
		switch (baseResp.errCode) {
		// Any code other than 0, 1 or 2 shows no toast and notifies no one.
		case 0:
			if (mSuccListener != null) {
				mSuccListener.shareSuccess();
			}
			Toast.makeText(this, R.string.common_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.common_share_cancle, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, R.string.common_share_fault, Toast.LENGTH_LONG).show();
			break;
		}
		// Cleared after every response, so a listener is called at most once and must be set again
		// before the next share.
		mSuccListener = null;
	}

	public static void setShareSuccListener(SnsShareFragment.ShareSuccListener succListener) {
		mSuccListener = succListener;
	}

}
