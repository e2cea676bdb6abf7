package com.velnovex.net.protocal.model.cluster;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 创建群
 */
public class CreateCluster extends BaseData{
    /**
     * 群名称
     */
    @ReqParams
    private String type;

    /**
     * 群备注
     */
    @ReqParams
    private String name;

    /**
     * 群详情
     */
    @ReqParams
    private String dec;

    /**
     * 微米设备的位置(42.5)
     */
    @ReqParams
    private String lat;

    /**
     *  微米设备的位置(100.232)
     */
    @ReqParams
    private String lng;


    /**
     * 群id
     */
    public String id;

    /**
     * 创建群
     * @param type		群名称
     * @param name 		群备注
     * @param dec 		群详情
     * @param lat 		微米设备的位置(42.5)
     * @param lng 		微米设备的位置(100.232)
     */
    public CreateCluster(String type,String name,String dec,String lat,String lng){
        // All five values are stored as given, with no null or format check; lat and lng stay
        // strings, so callers format the coordinates themselves.
        this.type = type;
        this.name = name;
        this.dec = dec;
        this.lat = lat;
        this.lng = lng;
        // The fixed query fragment picks the server call; id is left unset by this constructor.
        this.urlSuffix = "c=cluster&m=createCluster&d=passport";
    }
}
