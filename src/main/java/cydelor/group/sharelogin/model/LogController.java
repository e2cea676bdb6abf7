/*
 * Offers static logging entry points named like android.util.Log, plus print and start methods
 * aimed at files. Every one of these methods has an empty body, so calls do nothing beyond
 * evaluating their arguments. Loading the class still prepares state: logcat argument vectors, a
 * directory path built from FileCache, and two date formats.
 */
package cydelor.group.sharelogin.model;

import com.velnovex.app.file.FileCache;

import java.text.SimpleDateFormat;

/**
 * 共通日志记录类
 * 日志记录具体使用
 *           LogController.d("登陆成功");
 *           或者
 *           LogController.d("AUTOPIA", "登陆成功");
 *
 */
public class LogController{

    public final static boolean LOG_ENABLE = false;

    private final static boolean DETAIL_ENABLE = false;

    private final static String TAG = "AUTOPIA";
    /**
     * Argument vector that runs logcat to write time-stamped lines to a file, keeping only
     * warnings from ActivityManager and debug-level and higher lines for the AUTOPIA tag.
     */
    public static String[] logcmd = {"/system/bin/logcat", "-f", "/sdcard/edog/log.txt", "-v", "time", "-s", "ActivityManager:W", "AUTOPIA:D"};

    /**
     * Argument vector for logcat -c, which clears the log buffer.
     */
    public static String[] logclean = {"/system/bin/logcat", "-c"};

    /**
     * Evaluated when the class loads, so the first use of LogController calls
     * FileCache.getInstance().
     */
    private final static String strLogDirPath = FileCache.getInstance().getValidSdCardPath() + "samplecorp/edog";

    private final static SimpleDateFormat sdObj1 = new SimpleDateFormat("yyyyMMdd");
    private final static SimpleDateFormat sdObj2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The class is used only through its static members.
     */
    private LogController() {

    }

    private static String buildMsg(String msg) {
        return "() ] ___ " + msg;
    }

    public static void v(String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String msg) {
    }

    public static void i(String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void h(String msg) {
    }

    public static void w(String msg) {
    }

    public static void w(String msg, Exception e) {
    }

    public static void e(String msg) {
    }

    public static void e(String msg, Exception e) {
    }

    public static void print (String name, String gpsInfo, boolean bFlag){
    }

    public static void print(String strLog) {
    }

    public static void print(String fileName, String strLog) {
    }

	public static void start(String dirPath) {
    }
}
