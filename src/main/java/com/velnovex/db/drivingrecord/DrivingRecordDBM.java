/*
 * Keeps the recorder video table and the video files on disk in step. Listing rows newest first
 * drops any row whose file has gone, and both delete paths remove the video and its thumbnail
 * before the row. checkVideoLengthOutOfMemory builds on these: it lists the rows, which already
 * prunes stale ones, sums their sizes against the free space, and deletes from the oldest end
 * until the total fits.
 */
package com.velnovex.db.drivingrecord;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.velnovex.db.AbstractDBM;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录仪数据
 */

public class DrivingRecordDBM extends AbstractDBM<DrivingRecordInfo, Long> {

    public DrivingRecordDBM(Dao<DrivingRecordInfo, Long> dao) {
        super(dao);
    }

    /**
     * 判断视频是否还在，不在了就直接删除数据库数据
     */
    @Override
    public List<DrivingRecordInfo> getAll() {
        // Ordering by startTime descending puts the newest recording first, which the space check
        // relies on when it walks the list from the end.
        QueryBuilder<DrivingRecordInfo, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.orderBy("startTime", false);
        List<DrivingRecordInfo> mlist = null;
        try {
            mlist = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<DrivingRecordInfo> tempList = null;
        // A failed query leaves mlist null, and the method then returns null rather than an empty
        // list.
        if (mlist == null) {
            tempList = null;
        } else {
            tempList = new ArrayList<DrivingRecordInfo>();
            for (DrivingRecordInfo recordInfo : mlist) {
                String path = recordInfo.videoPath;
                File file = new File(path);
                if (file.exists()) {
                    tempList.add(recordInfo);
                } else {
                    // Only the database row and files go here; mlist itself is unchanged, so the
                    // loop is not disturbed and the returned list holds just rows whose file
                    // exists.
                    deleteById(recordInfo.startTime);
                }
            }
        }
        return tempList;
    }

    /**
     * 删除视频，以及视频的缩略图
     */
    @Override
    public int delete(DrivingRecordInfo t) {
        String path = t.videoPath;
        File file = new File(path);
        if (file != null && file.exists()) {
            file.delete();
        }
        // The thumbnail is taken to be the video path with its extension cut off, for example
        // /a/123.mp4 gives /a/123; a path with no dot has no thumbnail to remove.
        if (path.contains(".")) {
            String picPath = path.substring(0, path.lastIndexOf("."));
            file = new File(picPath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        return super.delete(t);
    }

    /**
     * 删除视频，以及视频的缩略图
     */
    @Override
    public int deleteById(Long id) {
        // The row is read first because the file paths live on it; the base deleteById is then
        // called with the same id.
        DrivingRecordInfo info = getOneById(id);
        String path = info.videoPath;
        File file = new File(path);
        if (file != null && file.exists()) {
            file.delete();
        }
        if (path.contains(".")) {
            String picPath = path.substring(0, path.lastIndexOf("."));
            file = new File(picPath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        return super.deleteById(id);
    }

    /**
     * 检测视频栈内存空间，内存空间不够了就删除旧的数据,返回true可以添加，返回false不能添加
     * 
     * @param memorySize 可用的存储空间大小
     * @return true可以存储 false 不能存储
     */
    public boolean checkVideoLengthOutOfMemory(long memorySize) {
        long totalLength = 0;// 总共视频大小
        // 80 MB, that is 83,886,080 bytes, is the fixed size assumed for one video; free space at
        // or below it always refuses a new recording.
        long singleVideoLength = 80 * 1024 * 1024;// 单个视频大小
        // Called before any size test, so stale rows are pruned even when the method ends up
        // returning false.
        List<DrivingRecordInfo> alreadyList = getAll();
        if (alreadyList == null || alreadyList.size() == 0) {
            if (memorySize <= singleVideoLength) {
                return false;
            }
            return true;
        }
        for (DrivingRecordInfo drivingRecordInfo : alreadyList) {
            totalLength = totalLength + drivingRecordInfo.videoSize;
        }
        if (memorySize <= singleVideoLength) { // 存储空间不足以存放单个视频
            return false;
        }
        // Example: 500 MB stored and 300 MB free gives excess = 200 MB. With 80 MB videos three are
        // deleted, leaving excess = -40 MB.
        long excess = totalLength - memorySize;// 超出存储空间的大小，需要删除的视频不能少于这个值
        if (excess > 0) {
            // Deletes oldest first, walking the getAll list backwards. The loop stops only once excess
            // drops below zero, so when excess lands exactly on zero one more video is deleted.
            for (int i = alreadyList.size() - 1; i >= 0; i--) {
                DrivingRecordInfo info = alreadyList.get(i);
                deleteById(info.startTime); // 删除存储
                excess = excess - info.videoSize;
                if (excess < 0) {
                    break;
                }
            }
        }
        return true;
    }
}
