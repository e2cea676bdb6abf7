/*
 * Request and response model for users and event points inside a map rectangle. The constructor
 * unpacks the BDReqRange into four bounds, a zoom scale and a request type. It fixes limit at 100,
 * keeps the hash and points urlSuffix at the get_near_user action. The reply fills near_user and
 * points, and both use this file's float Coordinate.
 */
package com.velnovex.net.protocal.model;

import com.norveren.android.maps.model.BDReqRange;

import java.util.ArrayList;

/**
 * 附近的人列表
 */
public class BDNearUserList extends BaseData {

    public class NearUser {
        public String user_id;
        public String openid;
        public Coordinate coordinate;
        public int level;
        public int source;
        public int eventAngle;
        public String c_date;
        public String c_time;
        public String hash_val;
        public String hash_pix;
        public String car_id;
    }

    public class EventPoint {
        public String pid;
        public int p_type;
        public String user_id;
        public String user_name;
        public String portrait;
        public String lFuC;
        public String lFu;
        public String openid;
        public int source;
        public String annex_type;
        public String voice;
        public String post;
        public Coordinate coordinate;
        public int time;
        public int speed;
        public int direction;
        public int neg;
        public int pos;
        public String pix;// 圖像
        public String lFo;
        /**
         * task_id and task_type come as ints, so a missing value reads as 0.
         */
        public int task_id;
        // 任务id
        public int task_type;
        // 任务类型
    }

    public class Coordinate {
        public float lat;
        public float lng;
    }

    public double tlat;// 最大纬度
    public double tlng;// 最大经度
    public double blat;// 最小纬度
    public double blng;// 最小经度
    public float scale;// 放大级别
    public int reqType;// 需求类型
    public int limit;
    public String gohash;// hash
    public ArrayList<NearUser> near_user;
    public ArrayList<EventPoint> points;

    /**
     * _key is stored even when it is null. The bounds are copied only when reqRangle has at least
     * five entries; otherwise the bounds, scale and reqType keep their default of 0. The index
     * order is not the field order: [0] goes to scale, [1] to tlng, [2] to blat, [3] to blng and
     * [4] to tlat. For example, {15, 116.5, 39.8, 116.3, 40.0} gives scale 15, tlng 116.5, blat
     * 39.8, blng 116.3 and tlat 40.0.
     */
    public BDNearUserList(BDReqRange _key, String hash) {
        super();
        this._key = _key;
        if (_key != null && _key.reqRangle != null && _key.reqRangle.length >= 5) {
            this.tlat = _key.reqRangle[4];
            this.tlng = _key.reqRangle[1];
            this.blat = _key.reqRangle[2];
            this.blng = _key.reqRangle[3];
            this.scale = _key.reqRangle[0];
            this.reqType = _key.reqType;
        }
        this.limit =100;//程序内写死！！
        this.gohash = hash;
        this.urlSuffix = "c=points&m=get_near_user";
    }
}
