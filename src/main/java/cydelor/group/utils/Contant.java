/*
 * Request codes for screens started for a result, the shared result code they return, and the
 * intent extra keys that carry gender, car id and car names back.
 */
package cydelor.group.utils;

public class Contant {

    public static final int REQUEST_CODE_FILTER = 6000;// 过滤条件请求码
    public static final int REQUEST_CODE_CAR = 6001;// 品牌请求码
    public static final int REQUEST_CODE_GENDER = 6002;// 性别请求码
    public static final int REQUEST_CODE_TOPIC = 6003;// 话题请求码
    public static final int REQUEST_CODE_LOVECAR = 6004;// 喜爱车辆

    public static final int RESULT_CODE = 5555;// 结果码

    public static final String DATA_GENDER_ID = "gender";
    public static final String DATA_CAR_ID = "car_id";
    public static final String DATA_CAR_FIRST_NAME = "car_first_name";
    public static final String DATA_CAR_SECOND_NAME = "car_second_name";

}
