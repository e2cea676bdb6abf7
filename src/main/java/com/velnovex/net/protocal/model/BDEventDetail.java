/*
 * Request and response model for one event point. The constructor stores the event id and points
 * urlSuffix at the get_event_detail action. The response lands in data, an EventDetail whose
 * values are all strings apart from its Coordinate.
 */
package com.velnovex.net.protocal.model;

/**
 * 事件点详情
 */
public class BDEventDetail extends BaseData {

    /**
     * Holds lat and lng as doubles, whereas the Coordinate in BDNearUserList uses floats.
     */
    public class Coordinate {
        public double lat;
        public double lng;
    }

    public class EventDetail {
        public String user_id;
        public Coordinate coordinate;
        public String portrait;
        public String user_name;
        public String direction;
        public String speed;
        public String time;
        public String location;
        public String is_liked;
        public String p_type;
        public String annex_type;
        public String pix;
        public String voice;
        public String post;
        public String share;
        public String digg;
        public String comm_cnt;
    }

    /**
     * The only request value this class sets; pass it as given to the constructor.
     */
    public String pid;// 事件id
    public EventDetail data;

    public BDEventDetail(String pid) {
        this.pid = pid;
        this.urlSuffix = "c=points&m=get_event_detail";
    }
}
