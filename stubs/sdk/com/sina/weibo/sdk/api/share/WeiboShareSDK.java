/**
 * Stand-in for the Weibo SDK's WeiboShareSDK and the Weibo app behind it. A share request is
 * answered the way the Weibo app does: with an Intent of action
 * com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY to this app, carrying "sent" (errCode 0).
 * The web route (no app, sign-in needed) cannot sign in: its listener gets onCancel.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
	public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new Api();
	}

	private static class Api implements IWeiboShareAPI {
		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			// Always true in this stub, while the SDK answers whether the Weibo client is
			// installed.
			return true;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			// Always true here, while the SDK checks that the installed client's version supports
			// the share API.
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			Intent i = new Intent(ACTION_SDK_REQ_ACTIVITY);
			i.setPackage(activity.getPackageName());
			i.putExtra("_weibo_resp_errcode", 0);
			i.putExtra("_weibo_transaction", request.transaction);
			activity.startActivity(i);
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
				String token, WeiboAuthListener listener) {
			if (listener != null) {
				listener.onCancel();
			}
			return false;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
			resp.errMsg = intent.getStringExtra("_weibo_resp_errstr");
			resp.transaction = intent.getStringExtra("_weibo_transaction");
			handler.onResponse(resp);
			return true;
		}
	}
}
