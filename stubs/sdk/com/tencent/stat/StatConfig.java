/** Stand-in for Tencent MTA's StatConfig: the device's stat id (mid), made once and kept. */
package com.tencent.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class StatConfig {
	public static synchronized String getMid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("mta_stand_in", Context.MODE_PRIVATE);
		String mid = sp.getString("mid", null);
		if (mid == null) {
			mid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("mid", mid).apply();
		}
		return mid;
	}
}
