/*
 * Each recognized push-service action is repackaged into an explicit intent for BaseService and
 * started with startService, and actions matching none of the three branches are ignored. The
 * message and method-result branches pass their payload plus a "flag" extra of FLAG_GET_PUSH. The
 * notification branch passes only the flag.
 */
package cn.velnovex.edog.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.velnovex.edog.service.BaseService;

/**
 * Turns push-service broadcasts into intents for BaseService: messages and method results with
 * FLAG_GET_PUSH, a tapped push notification with FLAG_DO_CLICK_NOTIFICATION.
 */
public class PushMessageReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("hh", "hh" + intent);
		// getAction is compared without a null check, so the broadcast must carry an action.
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			//收到透传消息
			String message = intent.getExtras().getString("message_string");
			// 处理透传消息的Intent是用户自己定义
			Intent i = new Intent("com.baiud.pushdemo.action.MESSAGE");
			i.putExtra("message", message);
			i.setClass(context, BaseService.class);
			i.putExtra("flag", BaseService.FLAG_GET_PUSH);
			context.startService(i);
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			// 收到方法调用结果
			String method = intent
					.getStringExtra("method");
			// The "error_msg" extra is read as an int, 0 when absent, and forwarded under
			// "errcode".
			int errorCode = intent.getIntExtra(
					"error_msg", 0);
			// The content bytes are decoded with the platform default charset.
			String content = new String(intent.getByteArrayExtra(
					"content"));
			Intent i = new Intent("bccsclient.action.METHOD");
			i.putExtra("method", method);
			i.putExtra("errcode", errorCode);
			i.putExtra("content", content);
			i.putExtra("flag", BaseService.FLAG_GET_PUSH);
			i.setClass(context, BaseService.class);
			context.startService(i);
		} 
			// 通知被点击
		else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.i("hh", "接收器 通知事件 intent="+intent.toUri(0));
			Intent i = new Intent(context, BaseService.class);
			i.putExtra("flag", BaseService.FLAG_DO_CLICK_NOTIFICATION);
			context.startService(i);
		}
	}
}
