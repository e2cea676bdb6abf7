/*
 * Answers from the CurrentUserData singleton's isLogin flag alone, whatever context is passed.
 */
package cn.velnovex.edog.util;

import android.content.Context;

import com.velnovex.appdata.CurrentUserData;

/** The signed-in account, as the old screens ask about it. */
public class AccountUtils {

	public static boolean isLoggedIn(Context context) {
		return CurrentUserData.getInstance().isLogin;
	}
}
