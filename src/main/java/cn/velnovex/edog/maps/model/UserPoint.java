/*
 * Holds one user-reported map point. It is built either from a real-time traffic user point, which
 * carries micro-degree coordinates and a mood code, or from a BDEventPoint, which carries an icon
 * URL, openid and source. Instances move between Android components as Parcelables, so
 * writeToParcel and CREATOR must read and write the same fields in the same order.
 */
package cn.velnovex.edog.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norveren.android.maps.model.BDEventPoint;
import com.norveren.android.maps.model.LatLng;

/**
 * 用户类
 */
public class UserPoint implements Parcelable {
    public String user_points_uid = "0";// 点ID
    public LatLng user_point;// 位置
    public int user_points_mood;// 心情
    public String user_points_time = "";// 上报时间
    public int user_type = 0;
    public int lFuC = 4;
    public String openid = "";
    public int source = 0;

    public String user_points_mood_url = ""; // 用户心情URL

    public int speed; // 速度
    public int lFo;
    public int lFu;

    public UserPoint() {
        super();
    }

    public UserPoint(com.autonavi.rtt.UserPoint p_user_point) {
        user_points_uid = p_user_point.uid + "";
        // Coordinates arrive as integers scaled by one million, so dividing by 1000000d gives
        // degrees; for example 39904200 becomes 39.9042.
        user_point = new LatLng((double) p_user_point.lat / 1000000d, (double) p_user_point.lng / 1000000d);
        int mood = p_user_point.mood;
        // Moods above 1000 lose exactly one 1000, so 1003 becomes 3 and 2500 becomes 1500, while
        // 1000 or less is kept unchanged.
        if (mood > 1000) {
            mood -= 1000;
        }
        user_points_mood = mood;
        user_points_time = p_user_point.time + "";

        speed = p_user_point.speed;
        user_type = p_user_point.user_type;
        lFo = p_user_point.lFo;
        lFu = p_user_point.lFu;
        lFuC = p_user_point.lFuC;
    }

    /**
     * Mood, time, speed, user_type, lFo and lFu keep their field defaults here, and lFuC stays 4.
     */
    public UserPoint(BDEventPoint pp) {
        user_points_uid = pp.i4ID + "";
        this.user_point = new LatLng(pp.lat, pp.lon);
        this.user_points_mood_url = pp.iconUrl;
        this.openid = pp.openid;
        this.source = pp.source;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format; any new field must be added at the same position in
        // createFromParcel.
        dest.writeString(user_points_uid);
        dest.writeParcelable(user_point, flags);
        dest.writeInt(user_points_mood);
        dest.writeString(user_points_time);
        dest.writeInt(user_type);
        dest.writeInt(speed);
        dest.writeInt(lFo);
        dest.writeInt(lFu);
        dest.writeInt(lFuC);
        dest.writeString(user_points_mood_url);
        dest.writeString(openid);
        dest.writeInt(source);

    }

    public static final Creator<UserPoint> CREATOR = new Creator<UserPoint>() {

        @Override
        public UserPoint[] newArray(int size) {
            return new UserPoint[size];
        }

        @Override
        public UserPoint createFromParcel(Parcel source) {
            UserPoint userPoint = new UserPoint();
            userPoint.user_points_uid = source.readString();
            // LatLng is read back with the class loader of this anonymous Creator class.
            userPoint.user_point = source.readParcelable(getClass().getClassLoader());
            userPoint.user_points_mood = source.readInt();
            userPoint.user_points_time = source.readString();
            userPoint.user_type = source.readInt();
            userPoint.speed = source.readInt();
            userPoint.lFo = source.readInt();
            userPoint.lFu = source.readInt();
            userPoint.lFuC = source.readInt();
            userPoint.user_points_mood_url = source.readString();
            userPoint.openid = source.readString();
            userPoint.source = source.readInt();
            return userPoint;
        }
    };

}
