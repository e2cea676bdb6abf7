/*
 * Reacts to login and logout broadcasts, and on any broadcast first points DataBaseHelper at the
 * given context and calls changeUser. On login it requests the user's favorites. When they arrive
 * it marks them as fetched, resets the removed count and, if the list has entries, replaces the
 * stored favorites through SearchAPI. It then calls getIMSig at once. On logout it logs out of
 * TIMManager and calls getIMSig only once that logout succeeds.
 */
package com.norveren.app.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norveren.app.CTBApplication;
import com.norveren.app.search.api.SearchAPI;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Favorite;
import com.velnovex.net.protocal.model.favorites.GetUserFavorites;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

public class LoginReceiver extends BroadcastReceiver {

	public final static String LOGIN_ACTION = "cn.velnovex.edog.Login";
	public final static String LOGOUT_ACTION = "cn.velnovex.edog.Logout";

	/**
	 * Kept so the asynchronous favorites callback can reach SearchAPI after onReceive has
	 * returned.
	 */
	private Context mContext;

	public void onReceive(Context context, Intent intent) {
		DataBaseHelper.setContext(context);
		DataBaseHelper.getInstance(context).changeUser();
		mContext = context;
		if (LOGIN_ACTION.equals(intent.getAction())) {

			GetUserFavorites data = new GetUserFavorites();
			NetManager.getInstance().requestByTask(data, new RespListener() {
				@Override
				public void onSuccess(BaseData data) {
					CurrentUserData.getInstance().fravoritesHasDown = true;
					CurrentUserData.getInstance().removedFavoriteCount = 0;
					GetUserFavorites result = (GetUserFavorites) data;
					// A null or empty list leaves the stored favorites as they were, but the flag
					// and count above are still reset.
					if (result.Favorites != null && !result.Favorites.isEmpty()) {
						// Clearing first makes the server list replace local entries rather than
						// merge with them.
						SearchAPI.getInstance(mContext).clearFavorites();
						for (Favorite item:result.Favorites) {
							FavoriteTable favoriteTable = new FavoriteTable(item);
							SearchAPI.getInstance(mContext).addFavorite(favoriteTable);
						}
					}
				}

				@Override
				public void onNetError(BaseData data) {

				}

				@Override
				public boolean onFailed(BaseData data) {
					return false;
				}
			});

			// Runs right after the request is queued, not after the favorites arrive.
			CTBApplication.getInstance().getIMSig();
		} else if (LOGOUT_ACTION.equals(intent.getAction())) {
			TIMManager.getInstance().logout(new TIMCallBack(){
				@Override
				public void onSuccess() {
					CTBApplication.getInstance().getIMSig();
				}

				@Override
				public void onError(int i, String s) {

				}
			});
		}
	}
}
