/*
 * Holds process-wide offline-map state in static fields: service flags, a download counter and
 * queue, and two lists of city codes. Those two lists, downLoading and updating, are stored as
 * JSON files in the offline map directory. The eager instance mCommonData loads both files when
 * the class is initialised. Reading any static field triggers that initialisation, so convert in
 * CTBMapDownloadImpl always sees the loaded lists. saveDownList and saveUpdateList write the
 * current lists back, and startService launches DownloadOLMapService only while isStartService is
 * false.
 */
package com.norveren.app.offlinemap.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cn.velnovex.edog.maps.commons.MapConfigs;

import com.norveren.app.offlinemap.center.CTBMapDownloadImpl;
import com.norveren.app.offlinemap.model.City;
import com.norveren.app.offlinemap.service.DownloadOLMapService;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.LinkedList;
import java.util.List;

public class OLCommonData {

    /**
     * Created during class initialisation and declared before downLoading and updating. Those two
     * fields have no initialisers, so the values the constructor assigns to them are not
     * overwritten afterwards.
     */
    public static OLCommonData mCommonData = new OLCommonData();
    public static final int ITEM_TYPE_CITY_LIST = 1;
    public static final int ITEM_TYPE_DOWN_DOWNING = 2;
    public static final int ITEM_TYPE_DOWN_FINISH = 3;

    public static boolean isShowNotification = false;
    /** 下载服务是否已启动 */
    public static boolean isStartService = false;
    /** 当前正在下载的城市个数 */
    public static int downloadCount = 0;

    /** 正在下载的城市队列 */
    public static LinkedList<City> loadingCity = new LinkedList<City>();

    public static boolean updateFirst = false;

    public static boolean isExcDownCurrCity = false;

    private static final String FILENAME_UPDATELIST = "mapConfig_updatelist";
    public static final String FILENAME_DOWNLIST = "mapConfig_downlist";
    /**
     * City codes as strings; convert marks each listed city PAUSE, and saveDownList persists the
     * list.
     */
    public static List<String> downLoading;
    /**
     * City codes as strings; convert flags each listed city for update and marks it FINISHED, and
     * saveUpdateList persists the list.
     */
    public static List<String> updating;
    public Handler oLHandler;

    public void setHandler(Handler h) {
        oLHandler = h;
    }

    private static Intent downServiceIntent = null;

    private OLCommonData() {
        List<String> downlist = readDownList();
        List<String> updatelist = readUpdateList();
        // After construction both lists are non-null. A missing or unreadable file leaves its list
        // empty.
        downLoading = new LinkedList<String>();
        updating = new LinkedList<String>();
        if (downlist != null) {
            downLoading.addAll(downlist);
        }
        if (updatelist != null) {
            updating.addAll(updatelist);
        }
    }

    /**
     * 启动离线地图下载服务
     * 
     * @param con
     */
    public static void startService(Context con) {
        // Repeat calls do nothing while isStartService is true. The Intent is kept so stopService
        // can use it.
        if (!isStartService) {
            isStartService = true;
            downServiceIntent = new Intent(con, DownloadOLMapService.class);
            con.startService(downServiceIntent);
        }
    }

    /**
     * 停止离线地图下载服务
     * 
     * @param con
     */
    public static void stopService(Context con) {
        // Does nothing if startService has not run in this process.
        if (null != downServiceIntent) {
            con.stopService(downServiceIntent);
        }
    }

    /**
     * Overwrites the file with a JSON array of downLoading. Any exception is swallowed, so callers
     * cannot tell whether the save succeeded.
     */
    public static void saveDownList() {
        try {
            Gson gson = new Gson();
            String download = gson.toJson(downLoading);
            File file = new File(MapConfigs.OffLineMapDir, FILENAME_DOWNLIST);
            FileWriter filerWriter = new FileWriter(file);
            filerWriter.write(download);
            filerWriter.flush();
            filerWriter.close();
            Log.v(CTBMapDownloadImpl.TAG, "save :  downlist :  " + download);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true once the update-list file exists in the offline map directory, for example
     * after saveUpdateList has written it.
     */
    public static boolean hasCtbOfflimeMap() {
        File file = new File(MapConfigs.OffLineMapDir, FILENAME_UPDATELIST);
        return file.exists();
    }

    public static void saveUpdateList() {
        try {
            Gson gson = new Gson();
            String download = gson.toJson(updating);
            File file = new File(MapConfigs.OffLineMapDir, FILENAME_UPDATELIST);
            FileWriter filerWriter = new FileWriter(file);
            filerWriter.write(download);
            filerWriter.flush();
            filerWriter.close();
            Log.v(CTBMapDownloadImpl.TAG, "save :  updatelist :  " + download);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the whole file in 2048-byte chunks, decoding each chunk with the platform charset, and
     * then parses the text as JSON. Returns null if the file is missing or any step throws.
     */
    private List<String> readDownList() {
        File f = new File(MapConfigs.OffLineMapDir, FILENAME_DOWNLIST);
        List<String> goList = null;
        try {
            FileInputStream inStream = new FileInputStream(f);
            byte[] buffer = new byte[2048];
            StringBuffer sb = new StringBuffer();
            int offSet = inStream.read(buffer);
            while (offSet != -1) {
                String str = new String(buffer, 0, offSet);
                sb.append(str);
                offSet = inStream.read(buffer);
            }
            inStream.close();
            Gson gson = new Gson();
            String download = sb.toString();
            Log.v(CTBMapDownloadImpl.TAG, "read :  downlist :  " + download);
            // Parses with the raw List type, so strings written by saveDownList come back as
            // Strings.
            goList = gson.fromJson(download, List.class);
        } catch (Exception e) {
        }
        return goList;
    }

    /**
     * Same steps as readDownList, applied to the update-list file.
     */
    private List<String> readUpdateList() {
        File f = new File(MapConfigs.OffLineMapDir, FILENAME_UPDATELIST);
        List<String> goList = null;
        try {
            FileInputStream inStream = new FileInputStream(f);
            byte[] buffer = new byte[2048];
            StringBuffer sb = new StringBuffer();
            int offSet = inStream.read(buffer);
            while (offSet != -1) {
                String str = new String(buffer, 0, offSet);
                sb.append(str);
                offSet = inStream.read(buffer);
            }
            inStream.close();
            Gson gson = new Gson();
            String download = sb.toString();
            Log.v(CTBMapDownloadImpl.TAG, "read :  updatelist :  " + download);
            goList = gson.fromJson(download, List.class);
        } catch (Exception e) {
        }
        return goList;
    }

}
