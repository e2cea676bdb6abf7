/**
 * Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it. The app answers each
 * request the way WeChat does: it opens <package>.wxapi.WXEntryActivity with the reply. A share
 * reply is "sent". Sign-in cannot really happen: the reply is "cancelled" unless a test has
 * called setUserAuthCode first, then it carries that code.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	private static String userAuthCode;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// appId and checkSignature are ignored here; the real factory uses them to register the
		// app and to check the WeChat app's signature.
		return new Api(context.getApplicationContext());
	}

	/** Stand-in hook: the code the user grants at the next sign-in (null: the user cancels). */
	public static void setUserAuthCode(String code) {
		userAuthCode = code;
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// Always true here; the real call checks whether the WeChat app is installed.
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			// A fixed value here; the real call reads what the installed WeChat app supports.
			return 0x21020001;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			BaseResp resp;
			if (req instanceof SendAuth.Req) {
				SendAuth.Resp r = new SendAuth.Resp();
				r.state = ((SendAuth.Req) req).state;
				if (userAuthCode == null) {
					r.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				} else {
					r.errCode = BaseResp.ErrCode.ERR_OK;
					r.code = userAuthCode;
					userAuthCode = null;
				}
				resp = r;
			} else if (req instanceof SendMessageToWX.Req) {
				resp = new SendMessageToWX.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
			} else {
				return false;
			}
			resp.transaction = req.transaction;
			Bundle b = new Bundle();
			resp.toBundle(b);
			Intent i = new Intent();
			i.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			i.putExtras(b);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle b = intent == null ? null : intent.getExtras();
			if (b == null || handler == null) {
				return false;
			}
			BaseResp resp;
			switch (b.getInt("_wxapi_command_type", 0)) {
			case SendAuth.TYPE:
				resp = new SendAuth.Resp();
				break;
			case SendMessageToWX.TYPE:
				resp = new SendMessageToWX.Resp();
				break;
			default:
				return false;
			}
			resp.fromBundle(b);
			handler.onResp(resp);
			return true;
		}
	}
}
