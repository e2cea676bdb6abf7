/*
 * Thin gate over CurrentUserData.getInstance(). getUser returns what getInstance gives only when
 * its uid is set, and clear calls clearAllProperties on that same object.
 */
package cn.velnovex.edog.database.user;

import android.text.TextUtils;

import cn.velnovex.edog.error.CarShareNoDataError;

import com.velnovex.appdata.CurrentUserData;

/** The signed-in user, as the app keeps it (CurrentUserData). */
public class UserDao {

	/** The current user; CarShareNoDataError when there is none (no uid). */
	public static CurrentUserData getUser() throws CarShareNoDataError {
		CurrentUserData user = CurrentUserData.getInstance();
		// TextUtils.isEmpty treats null and "" alike, so either throws.
		if (TextUtils.isEmpty(user.uid)) {
			throw new CarShareNoDataError("no user");
		}
		return user;
	}

	/** Forgets the user's data (the session was lost). */
	public static void clear() {
		CurrentUserData.getInstance().clearAllProperties();
	}
}
