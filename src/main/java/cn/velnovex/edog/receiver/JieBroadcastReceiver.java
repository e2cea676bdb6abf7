/*
 * Copies the broadcast's friend count into MapStateHelper as a string, and for type "shup" also
 * calls MapStateHelper.setShutUp.
 */
package cn.velnovex.edog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velnovex.edog.MapStateHelper;

public class JieBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing "friends" extra gives 0, which is still passed on.
		int friendsCount = intent.getIntExtra("friends",0);
		try{
			MapStateHelper.setFriendCount(String.valueOf(friendsCount));
		}catch(Exception e){
			e.printStackTrace();
		}
		String type = intent.getStringExtra("type");
		if("shup".equals(type)) {
			MapStateHelper.setShutUp();
		}
	}
}
