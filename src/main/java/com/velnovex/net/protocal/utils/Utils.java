/*
 * Stateless helpers used around the protocol layer. They cover device identifiers and app info
 * that fall back to "" instead of throwing, lenient parsing of server strings into numbers and
 * booleans, input checks by regular expression, screen metrics, and file deletion. The only shared
 * state is two precompiled patterns.
 */
package com.velnovex.net.protocal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cydelor.group.utils.Config;

import java.io.File;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Device, text and file helpers of the protocol layer.
 */
public class Utils {

    /** Version name of the app ("" when unknown). */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // An unset versionName gives "" rather than null, so callers can concatenate the
            // result directly.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Distribution channel: channelSource of assets/config.json ("" when unknown). */
    public static String getChanel(Context context) {
        try {
            // Any exception from Config is swallowed, so the channel falls back to "" below.
            Config config = Config.getConfig(context);
            if (config != null && config.channelSource != null) {
                return config.channelSource;
            }
        } catch (Exception e) {
        }
        return "";
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Device id (IMEI), "" when it can't be read. */
    public static String getImei(Context context) {
        try {
            // Reading an identifier can throw when the app lacks the phone-state permission, and a
            // null manager throws here too. The catch turns both cases into "".
            String s = getTelephony(context).getDeviceId();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    /** Subscriber id (IMSI), "" when it can't be read. */
    public static String getImsi(Context context) {
        try {
            String s = getTelephony(context).getSubscriberId();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    /** SIM serial number, "" when it can't be read. */
    public static String getSimSerialNumber(Context context) {
        try {
            String s = getTelephony(context).getSimSerialNumber();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBRAND() {
        return Build.BRAND;
    }

    public static String getMODEL() {
        return Build.MODEL;
    }

    /** The number in s, 0 when s is empty or no number. */
    public static int string2Int(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            // The text is trimmed first, so " 12 " parses. A decimal such as "12.7" fails here and
            // is retried below.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                // The cast truncates toward zero: "12.7" gives 12 and "-3.9" gives -3. Values
                // beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    /** The number in s, 0 when s is empty or no number. */
    public static short string2Short(String s) {
        // Narrowing keeps only the low 16 bits, so "70000" gives 4464, not a clamped value.
        return (short) string2Int(s);
    }

    /** "1" or "true" (any case) is true; anything else false. */
    public static boolean string2Boolean(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        s = s.trim();
        // Case is ignored only for "true": " TRUE " passes after the trim, while "yes" or "2" are
        // false.
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    /**
     * Anchored, so the whole text must be 11 digits. A number starting "12" fails because the
     * second digit must be 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * isPasswd does not trim, so a leading or trailing space makes the password invalid.
     */
    private static final Pattern PASSWD = Pattern.compile("^[a-zA-Z0-9_-]{6,16}$");

    /** An 11-digit mainland mobile number (1 then 3-9, then 9 digits). */
    public static boolean isMobileNO(String mobiles) {
        // Trimming lets a pasted number with surrounding spaces pass.
        return mobiles != null && MOBILE.matcher(mobiles.trim()).matches();
    }

    /** A password of 6 to 16 letters, digits, underscores or hyphens. */
    public static boolean isPasswd(String passwd) {
        return passwd != null && PASSWD.matcher(passwd).matches();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // The metrics come from the default display. The resources' metrics are the fallback
            // only when there is no window service.
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * The factor that scales the drawable resId to the screen's width (screen width / picture
     * width); 1 when the picture can't be read.
     */
    public static float getScale(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        // With inJustDecodeBounds set, no bitmap is allocated and only the bounds are filled.
        // inScaled false gives the picture's own pixel width rather than the density-scaled one.
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // outWidth stays non-positive when the resource can't be decoded as a bitmap. Returning 1
        // avoids dividing by it.
        if (options.outWidth <= 0) {
            return 1f;
        }
        // Example: a 1080-pixel-wide screen and a 540-pixel picture give 2.0.
        return (float) getScreenWidth(context) / options.outWidth;
    }

    /**
     * Deletes filePath. A file goes when deleteThisPath is true. A folder is emptied: its files,
     * and with recursive its sub-folders too; the folder itself goes when deleteThisPath is true
     * and it is then empty.
     */
    public static void deleteFile(String filePath, boolean deleteThisPath, boolean recursive) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Any exception ends the deletion quietly, and part of the tree may already be gone by
        // then.
        try {
            File file = new File(filePath);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isDirectory()) {
                            if (recursive) {
                                // Once recursion is on, sub-folders are always removed completely,
                                // even when deleteThisPath is false for the top folder.
                                deleteFile(f.getAbsolutePath(), true, true);
                            }
                        } else {
                            // A failed delete of a single file is ignored, and the loop goes on
                            // with the rest.
                            f.delete();
                        }
                    }
                }
                if (deleteThisPath) {
                    // File.delete fails on a folder that still holds sub-folders (when recursive
                    // is false), leaving it in place without any error.
                    file.delete();
                }
            } else if (deleteThisPath && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /** The time one month ago, in seconds since 1970 (the unit of the server's times). */
    public static long getLastMonthTime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day: on 31 March the result is the last day of February, at the same
        // time of day.
        calendar.add(Calendar.MONTH, -1);
        // Integer division drops the milliseconds.
        return calendar.getTimeInMillis() / 1000;
    }
}
