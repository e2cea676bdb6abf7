/*
 * A subclass that adds nothing: it passes every argument unchanged to ShareBindAccountTask, so the
 * request sent and the binding kept are the same.
 */
package cn.velnovex.edog.request;

import android.content.Context;

import com.velnovex.net.protocal.listener.RespListener;

/** The share screen's name for binding a social account: ShareBindAccountTask. */
public class BindSnsAccountTask extends ShareBindAccountTask {

	public BindSnsAccountTask(Context context, String uid, String type, String token, String refreshToken,
			String expiresTime, RespListener callback) {
		super(context, uid, type, token, refreshToken, expiresTime, callback);
	}
}
