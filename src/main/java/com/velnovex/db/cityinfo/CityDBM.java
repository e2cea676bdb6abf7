/*
 * Data access for the city rows, with String keys.
 */
package com.velnovex.db.cityinfo;

import com.j256.ormlite.dao.Dao;
import com.velnovex.db.AbstractDBM;

public class CityDBM extends AbstractDBM<City, String> {

    public CityDBM(Dao<City, String> dao) {
        super(dao);
    }
}
