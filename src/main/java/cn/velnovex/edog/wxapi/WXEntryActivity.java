/*
 * Receives WeChat SDK replies for sharing and sign-in without showing anything. onCreate hands the
 * launching intent to the SDK, which reports back through onResp, and then finishes; onNewIntent
 * does the same for a later intent. Callers put a listener in one of two static slots before they
 * start a share or a sign-in, and onResp empties the slot it used. Each listener is therefore told
 * at most once, and a newer registration replaces an older one.
 */
package cn.velnovex.edog.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.sharelogin.fragment.SnsShareFragment;
import cydelor.group.sharelogin.model.ShareWeixinManager;

import com.norveren.app.main.MapMainActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// 微信回调窗体
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * WeChat opens this activity with the reply to a share or a sign-in. It has no screen: the
	 * reply goes to the waiting listener and the activity finishes.
	 */
	private IWXAPI api;
	/** Static: one pending share listener, cleared after each share reply. */
	private static SnsShareFragment.ShareSuccListener mSuccListener;
	/** Static: one pending sign-in listener, cleared after each sign-in reply. */
	private static ShareWeixinManager.AuthListenner mAuthListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ShareWeixinManager.APP_ID, false);
		// The SDK calls onReq or onResp for this intent; finishing right after keeps the activity
		// from staying on screen.
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			// The slot is emptied before the call, so a listener that registers again from inside
			// authState keeps its new registration.
			ShareWeixinManager.AuthListenner listener = mAuthListener;
			mAuthListener = null;
			if (listener != null) {
				listener.authState((SendAuth.Resp) resp);
			}
			return;
		}
		// Any other reply is treated as a share result: only ERR_OK reaches the share listener,
		// and the other codes just show a toast.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			MapMainActivity.isShareWeiChat = true; // the map shows the report's ticket layer when it is back
			if (mSuccListener != null) {
				mSuccListener.shareSuccess();
			}
			Toast.makeText(this, R.string.common_share_success, Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, R.string.common_share_cancle, Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(this, R.string.common_share_fault, Toast.LENGTH_LONG).show();
			break;
		}
		// Cleared after every share result, whether it succeeded or not.
		mSuccListener = null;
	}

	public static void setShareSuccListener(SnsShareFragment.ShareSuccListener succListener) {
		mSuccListener = succListener;
	}

	public static void setAuthListener(ShareWeixinManager.AuthListenner authListener) {
		mAuthListener = authListener;
	}
}
