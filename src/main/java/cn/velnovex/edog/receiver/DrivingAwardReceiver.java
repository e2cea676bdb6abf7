/*
 * Parses three numeric string extras from the broadcast and passes them to
 * MapStateHelper.updateDrivingAward in the order user_level, add_exp, experience.
 */
package cn.velnovex.edog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velnovex.edog.MapStateHelper;

public class DrivingAwardReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// Integer.parseInt throws if an extra is missing or is not a number.
			int streakDays = Integer.parseInt(intent.getStringExtra("user_level"));
			int streakScore = Integer.parseInt(intent.getStringExtra("add_exp"));
			int score = Integer.parseInt(intent.getStringExtra("experience"));
			MapStateHelper.updateDrivingAward(streakDays,streakScore,score);
		}
	}
}
