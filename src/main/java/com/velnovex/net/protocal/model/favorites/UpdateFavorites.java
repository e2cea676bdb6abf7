package com.velnovex.net.protocal.model.favorites;

import com.velnovex.net.protocal.model.BaseData;

public class UpdateFavorites extends BaseData {
	/**
	 * Favorites arrive as JSON text and are stored as given, never parsed or checked here.
	 */
	private String favoritesJson;
	public UpdateFavorites(String favoritesJson) {
		this.favoritesJson=favoritesJson;
		urlSuffix = "c=favorites&m=updateuserfavorites&d=favorites";
	}	
}
