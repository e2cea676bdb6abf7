/*
 * UserPoint is a parcelable record of one user's position, time, mood and speed, built from a
 * GetPoints.UserPoints entry whose values arrive as strings.
 */
package com.autonavi.rtt;

import android.os.Parcel;
import android.os.Parcelable;

import com.norveren.android.maps.model.LatLng;
import com.velnovex.net.protocal.model.point.GetPoints;

public class UserPoint implements Parcelable {
    public int uid;
    public int lng;
    public int lat;
    public int time;
    public int mood;
    public int speed;
    public int user_type;//用于区分其他用户与自己

    public UserPoint() {

    }

    /**
     * The string fields are parsed in order. On a NumberFormatException, uid is set to 0, fields
     * parsed before the failure keep their values, and the remaining fields keep their defaults.
     */
    public UserPoint(GetPoints.UserPoints pnt) {
        try {
            uid = Integer.parseInt(pnt.uid);
            // Latitude and longitude are stored multiplied by 10.
            lat = Integer.parseInt(pnt.lat) * 10;
            lng = Integer.parseInt(pnt.lng) * 10;
            time = Integer.parseInt(pnt.time);
            mood = Integer.parseInt(pnt.mood);
            speed = Integer.parseInt(pnt.speed);
            user_type = 0;
            lFo = pnt.lFo;
            lFu = pnt.lFu;
            lFuC = pnt.lFuC;
        } catch (NumberFormatException e) {
            uid = 0;
        }
    }


    public int lFo;
    public int lFu;
    /**
     * Stays 4 only for the no-argument constructor; the other constructor copies it from the
     * source.
     */
    public int lFuC = 4;
    /**
     * Passes the stored, scaled integers to LatLng unchanged.
     */
    public LatLng getMapPoint() {
        return new LatLng(lat, lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(uid);
        parcel.writeInt(lat);
        parcel.writeInt(lng);
        parcel.writeInt(time);
        parcel.writeInt(mood);
        parcel.writeInt(speed);
        parcel.writeInt(user_type);
        parcel.writeInt(lFo);
        parcel.writeInt(lFu);
        parcel.writeInt(lFuC);
    }

    @Override
    public String toString() {
        // user_type, lFo, lFu and lFuC are not included.
        return "UserPoint{" +
                "uid=" + uid +
                ", lat=" + lat +
                ", lng=" + lng +
                ", time=" + time +
                ", mood=" + mood +
                ", speed=" + speed +
                '}';
    }

    public static final Parcelable.Creator<UserPoint> CREATOR = new Parcelable.Creator<UserPoint>() {

        @Override
        public UserPoint createFromParcel(Parcel parcel) {
            UserPoint userPoint = new UserPoint();
            userPoint.uid = parcel.readInt();
            userPoint.lat = parcel.readInt();
            userPoint.lng = parcel.readInt();
            userPoint.time = parcel.readInt();
            userPoint.mood = parcel.readInt();
            userPoint.speed = parcel.readInt();
            userPoint.user_type = parcel.readInt();
            userPoint.lFo=parcel.readInt();
            userPoint.lFu=parcel.readInt();
            userPoint.lFuC=parcel.readInt();
            return userPoint;
        }

        @Override
        public UserPoint[] newArray(int i) {
            return new UserPoint[i];
        }
    };
}
