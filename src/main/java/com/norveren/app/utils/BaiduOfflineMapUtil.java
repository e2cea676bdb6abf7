/*
 * Lists offline map packages found on disk and clears the map SDK's cache folder.
 * getBaiduOfflineCities searches below the given directory's "vmp" subfolder for the first
 * DVUserdat.cfg file. readDownList decodes that file as a GBK JSON array into BaiOfflineMapItem
 * objects. A missing file leaves the list empty, and an unreadable one adds nothing.
 */
package com.norveren.app.utils;

import android.text.TextUtils;

import com.velnovex.app.file.FileCache;
import com.velnovex.net.protocal.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduOfflineMapUtil {
    /**
     * Each field keeps "" when the JSON object lacks that key.
     */
    public static class BaiOfflineMapItem {
        public String ln = "";
        public String lp = "";
        public String lh = "";
        
        @Override
        public String toString() {
            return " ln = " + ln + "  lp = " + lp +"  lh = " + lh;
        }
   
    }
    
    /**
     * Removes the folder path that FileCache reports for the map SDK.
     */
    public static void deleteBaiduOfflineCache() {
        String baiduSdkDir = FileCache.getInstance().getBaiduMapSdkPath();
        Utils.deleteFile(baiduSdkDir, true, true);
    }

    /**
     * A null baseDir throws, an empty one returns null, and otherwise the list is non-null but may
     * be empty.
     */
    public static List<BaiOfflineMapItem> getBaiduOfflineCities(String baseDir) {
        if(baseDir.isEmpty()) {
            return null;
        }
        
        List<BaiOfflineMapItem> list = new ArrayList<BaiduOfflineMapUtil.BaiOfflineMapItem>();
   
        // Searches only below baseDir + "/vmp", for example "/sdcard/maps/vmp" for baseDir
        // "/sdcard/maps".
        String cfgfileName = getBaiduMapCfgFile(baseDir + "/vmp");
        if(!TextUtils.isEmpty(cfgfileName)) {
            File file = new File(cfgfileName);
            List<BaiOfflineMapItem> itemList = readDownList(file);
            if (itemList != null) {
                list.addAll(itemList);
            }
        }
        
        return list;
    }
    
    // Recursively searches the folder for the DVUserdat.cfg file
    private static String getBaiduMapCfgFile(String folder) {
        if (TextUtils.isEmpty(folder)) {
            return ("");
        }
        File f = new File(folder);
        File[] files = f.listFiles();
        if (files == null) {
            return "";
        }
        String retPath = "";
        // Depth-first: a matching file is returned at once, and a subfolder's result is returned
        // only if non-empty; the order follows listFiles, which does not guarantee an order.
        for (File file : files) {
            if (file.isFile()) {
                if(file.getName().equals("DVUserdat.cfg")) {
                    return file.getAbsolutePath();
                }
            } else {
                retPath = getBaiduMapCfgFile(file.getAbsolutePath());
                if (!TextUtils.isEmpty(retPath)) {
                    return retPath;
                }
            }
        }
        return retPath;
    }
    

    private static List<BaiOfflineMapItem> readDownList(File file) {
        //保存  离线地图数据包信息
        List<BaiOfflineMapItem> mapList = null;
        try {
            // The file is decoded as GBK, so the JSON text must use that charset.
            InputStreamReader read = new InputStreamReader(
                    new FileInputStream(file), "GBK");
            // Reads in 2048-character chunks until read returns -1, so files of any length are
            // joined whole.
            char[] buffer = new char[2048];
            int length = read.read(buffer);
            StringBuffer sb = new StringBuffer();
            while (length != -1) {
                String string = new String(buffer, 0, length);
                sb.append(string);
                length = read.read(buffer);
            }
            read.close();
            String content = sb.toString();
            // The content must be a top-level JSON array of objects, or an exception sends control
            // to the catch.
            JSONArray arrays = new JSONArray(content);
            int iSize = arrays.length();
            mapList = new ArrayList<BaiduOfflineMapUtil.BaiOfflineMapItem>();
            for (int i = 0; i < iSize; i++) {
                JSONObject jsonObj = arrays.getJSONObject(i);
                BaiOfflineMapItem mapData = new BaiOfflineMapItem();
                if (jsonObj.has("ln")) {
                    mapData.ln = jsonObj.getString("ln");
                }
                if(jsonObj.has("lp")) {
                    mapData.lp = jsonObj.getString("lp");
                }
                if(jsonObj.has("lh")) {
                    mapData.lh = jsonObj.getString("lh");
                }
                mapList.add(mapData);
            }
        } catch (Exception e) {
            // Any read or parse failure discards partial results and returns null, which
            // getBaiduOfflineCities skips.
            mapList = null;
            e.printStackTrace();
        }
        return mapList;

    }
}
