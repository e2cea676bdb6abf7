/*
 * Request and response model for one nearby user. The constructor takes the user id, source and
 * openid and points urlSuffix at the get_near_user_detail action. The reply fills data, a
 * NearUserDetail whose toString builds a readable dump of its non-null fields.
 */
package com.velnovex.net.protocal.model;

/**
 * 附近的人详情
 */
public class BDNearUserDetail extends BaseData {

    public class NearUserDetail {

        public String openid;
        public String user_id;
        public String user_name;
        public String portrait;
        public String duration;
        public String mileage;
        public String help_user;
        public String reg_time;
        public String speed;
        public String source;
        public String create_time;

        /**
         * Starts from a newline and appends "name = value \n" for each non-null field in a fixed
         * order, user_id first, then openid. portrait is not printed. With only user_id set to "7"
         * the result is "\nuser_id = 7 \n"; with every field null it is just "\n".
         */
        @Override
        public String toString() {
            String result = "\n";

            if (user_id != null) {
                result = result + "user_id = " + user_id + " \n";
            }
            if (openid != null) {
                result = result + "openid = " + openid + " \n";
            }
            if (duration != null) {
                result = result + "duration = " + duration + " \n";
            }
            if (user_name != null) {
                result = result + "user_name = " + user_name + " \n";
            }
            if (mileage != null) {
                result = result + "mileage = " + mileage + " \n";
            }
            if (help_user != null) {
                result = result + "help_user = " + help_user + " \n";
            }
            if (reg_time != null) {
                result = result + "reg_time = " + reg_time + " \n";
            }
            if (speed != null) {
                result = result + "speed = " + speed + " \n";
            }
            if (source != null) {
                result = result + "source = " + source + " \n";
            }
            if (create_time != null) {
                result = result + "create_time = " + create_time + " \n";
            }

            return result;

        }
    }

    /**
     * On the request side user_id and source are ints, while the matching response fields in
     * NearUserDetail are strings.
     */
    public int user_id;// ID
    public int source;// 类型
    public String openid;
    public NearUserDetail data;

    /**
     * The three arguments are stored as given; no argument is checked for null or range.
     */
    public BDNearUserDetail(int user_id, int source, String openid) {
        this.user_id = user_id;
        this.source = source;
        this.openid = openid;
        this.urlSuffix = "c=points&m=get_near_user_detail";
    }
}
