/*
 * Describes a favorites lookup that takes no arguments; the Favorite entries end up in the public
 * Favorites list.
 */
package com.velnovex.net.protocal.model.favorites;

import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Favorite;

import java.util.ArrayList;

public class GetUserFavorites extends BaseData {
	public ArrayList<Favorite> Favorites;
	public GetUserFavorites() {
		urlSuffix = "c=favorites&m=getuserfavorites&d=favorites";
	}	
}
