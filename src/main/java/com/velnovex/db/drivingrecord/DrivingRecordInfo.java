/*
 * One row per recorded video, keyed by its start time; DrivingRecordDBM reads videoPath to check
 * and delete the file and its thumbnail, and sums videoSize to decide how much old footage to
 * drop.
 */
package com.velnovex.db.drivingrecord;

import com.j256.ormlite.field.DatabaseField;

/**
 * 记录仪数据
 * 
 */
public class DrivingRecordInfo {

    @DatabaseField(id = true)
    public Long startTime;// 开始录制时间，也作为id用
    @DatabaseField()
    public double lat; // 纬度
    @DatabaseField()
    public double lng;// 经度
    @DatabaseField()
    public String address;// 地址
    @DatabaseField
    public String videoName;
    @DatabaseField()
    public int isSave;
    @DatabaseField()
    public long duration;// 录制时长
    @DatabaseField()
    public long videoSize;// 文件大小
    @DatabaseField()
    public String videoPath;
}
