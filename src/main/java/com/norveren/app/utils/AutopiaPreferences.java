/*
 * Stores app settings in one private SharedPreferences file and derives feature decisions from a
 * server config kept there as a JSON string. Typed setValue/getValue overloads do all reads and
 * writes, and the named helpers are thin wrappers over them. Each config getter reads the
 * KEY_DYNAMIC_CONFIG string and parses it with Gson into a ConfigResult on every call, since
 * nothing is cached. Counters and flags stored under the other keys decide whether a prompt shows.
 * An empty or "{}" config, a null context or any parsing exception gives the getter's default
 * instead of an error.
 */
package com.norveren.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velnovex.net.protocal.model.config.ConfigResult;
import com.velnovex.net.protocal.model.config.ContentInfo;
import com.velnovex.net.protocal.model.config.EdogConfig;
import com.velnovex.net.protocal.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class AutopiaPreferences {
    /**
     * Every accessor opens this one file, so all keys below share one namespace and must not
     * collide.
     */
    private static final String AUTOPIA_PRE_NAME = "autopia_pre_config";

    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_EVALUATED = "is_evaluate";

    /**
     * Used as a prefix: the user id is appended, so each user has a separate entry.
     */
    public static final String KEY_CURRENT_USER_MILES = "mils_";
    public static final String KEY_REPORT_NOTE = "report_note";
    public static final String KEY_BAIDUOL_COUNT = "baiduol_count";
    public static final String KEY_UPDATE_COUNT = "update_count";

    public static final String KEY_UGC_SHOWED = "is_show_ugc";
    public static final String KEY_ACTIVE_SHOW_COUNT = "active_show_count";
    public static final String KEY_ACTIVE_ID = "active_id";

    /**
     * Holds the raw JSON config; every config getter below reads and re-parses it.
     */
    public static final String KEY_DYNAMIC_CONFIG = "dynamic_config";

    public static final String KEY_INTO_LALISAI = "into_lalisai";

    public static final String KEY_BROWSE_VTD = "browse_vtd";

    /**
     * commit() writes to disk synchronously before returning, and its success result is ignored;
     * the boxed value must be non-null, because putBoolean takes a primitive and unboxing null
     * throws.
     */
    public static void setValue(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(AUTOPIA_PRE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Same as the Boolean overload; a null Integer throws on unboxing to putInt.
     */
    public static void setValue(Context context, String key, Integer value) {
        SharedPreferences sp = context.getSharedPreferences(AUTOPIA_PRE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(AUTOPIA_PRE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent; reading a key stored with another type throws
     * ClassCastException from SharedPreferences.
     */
    public static String getValue(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(AUTOPIA_PRE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static int getValue(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(AUTOPIA_PRE_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static Boolean getValue(Context context, String key, Boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(AUTOPIA_PRE_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void setLaunchCount(Context context, int count) {
        setValue(context, KEY_LAUNCH_COUNT, count);
    }

    public static int getLaunchCount(Context context, int defaultValue) {
        return getValue(context, KEY_LAUNCH_COUNT, defaultValue);
    }

    /**
     * The key is the prefix plus the id, so userId "42" is stored under "mils_42"; a null id
     * becomes "mils_null" through string concatenation.
     */
    public static void setMiles(Context context, int miles, String userId) {
        setValue(context, KEY_CURRENT_USER_MILES + userId, miles);
    }

    public static int getMiles(Context context, int defaultValue, String userId) {
        return getValue(context, KEY_CURRENT_USER_MILES + userId, defaultValue);
    }

    /**
     * True only when the config asks for the prompt, it has not been recorded under KEY_EVALUATED,
     * the installed version is at least the configured one, and the launch count matches one entry
     * of the strategy list.
     */
    public static boolean isShowEvalute(Context context) {
        boolean flag = false;
        if (null == context) {
            return flag;
        }
        String configStr = AutopiaPreferences
                .getValue(context, KEY_DYNAMIC_CONFIG, "");
        if (TextUtils.isEmpty(configStr) || configStr.equals("{}")) {
            return false;
        }
        try {
            Gson gson = new Gson();
            ConfigResult result = gson.fromJson(configStr, ConfigResult.class);
            // The required version is a decimal string compared as a float, such as "3.2" giving
            // 3.2f.
            float appVer = Float.parseFloat(result.android.displayRequest.appVer);

            String localVer = "";
            String localStr = Utils.getVersion(context);
            // Keeps only the first two dot-separated parts, so an installed version "3.2.1"
            // becomes "3.2".
            String[] Vers = localStr.split("\\.");
            if (Vers.length >= 2) {
                localVer = Vers[0] + "." + Vers[1];
            }

            // A version with fewer than two parts leaves localVer empty, parseFloat throws, and
            // the catch returns false.
            float currentVer = Float.parseFloat(localVer);

            if (result.android.displayRequest.rateRequest.equals("1")
                    && !getValue(context, KEY_EVALUATED, false)
                    && currentVer >= appVer) {
                // The strategy is a dash-separated list of launch counts: for "3-10-20" a launch
                // count of 10 makes flag true. A non-numeric entry throws, and the result stays
                // false unless an earlier entry already matched.
                String[] arrays = result.android.displayRequest.reteStrategy.split("-");
                int number = getValue(context, KEY_LAUNCH_COUNT, 0);
                for (String temp : arrays) {
                    if (number == Integer.parseInt(temp)) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
            }
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Static and held only in memory: once set true, isShowUgc returns false for the rest of the
     * process, whatever is stored.
     */
    public static boolean showUgc = false;

    /**
     * True only inside the configured date window, while the stored show count is below 3 and
     * KEY_UGC_SHOWED is unset.
     */
    public static boolean isShowUgc(Context context) {
        if (null == context) {
            return false;
        }
        if (showUgc) {
            return false;
        }
        boolean flag = false;
        String configStr = AutopiaPreferences
                .getValue(context, KEY_DYNAMIC_CONFIG, "");
        if (TextUtils.isEmpty(configStr) || configStr.equals("{}")) {
            return false;
        }
        try {
            long startTime = 0;
            long endTime = 0;
            Gson gson = new Gson();
            ConfigResult config = gson.fromJson(configStr, ConfigResult.class);
            String startDate = config.android.homeScreenActive.startDate;// 有效期开始时间
            String endDate = config.android.homeScreenActive.endDate;// 有效期结束时间
            // Dates must look like "2020.01.31" and parse in the default time zone; a bad or
            // missing date throws and the method returns false.
            DateFormat df = new SimpleDateFormat("yyyy.MM.dd");
            startTime = df.parse(startDate).getTime();
            endTime = df.parse(endDate).getTime();
            long currentTime = System.currentTimeMillis();
            int showNum = getValue(context, KEY_ACTIVE_SHOW_COUNT, 0);
            boolean isShow = getValue(context, KEY_UGC_SHOWED, false);
            boolean dateViliable = (currentTime >= startTime)
                    && (currentTime <= endTime);
            // The limit of 3 is compared against KEY_ACTIVE_SHOW_COUNT.
            if (showNum < 3 && !isShow && dateViliable) {
                flag = true;
            }
        } catch (Exception ex) {
        }
        return flag;
    }

    /**
     * Returns "" when there is no config or parsing fails.
     */
    public static String getUgcUrl(Context context) {
        if (null == context) {
            return "";
        }
        String url = "";
        String configStr = AutopiaPreferences
                .getValue(context, KEY_DYNAMIC_CONFIG, "");
        if (TextUtils.isEmpty(configStr) || configStr.equals("{}")) {
            return "";
        }
        try {
            Gson gson = new Gson();
            ConfigResult result = gson.fromJson(configStr, ConfigResult.class);
            url = result.android.homeScreenActive.activeUrl;
        } catch (Exception ex) {
        }
        return url;
    }

    /**
     * "0" is the result for a null context, an empty config or a parse failure.
     */
    public static String getConfigVersion(Context context) {
        if (null == context) {
            return "0";
        }
        String configVer = "0";
        String configStr = AutopiaPreferences
                .getValue(context, KEY_DYNAMIC_CONFIG, "");
        if (TextUtils.isEmpty(configStr) || configStr.equals("{}")) {
            return configVer;
        }
        try {
            Gson gson = new Gson();
            ConfigResult result = gson.fromJson(configStr, ConfigResult.class);
            configVer = result.configVer;
        } catch (Exception ex) {

        }
        return configVer;
    }

    /**
     * False for a null context, an empty config or any parse failure, such as a missing android
     * section.
     */
    public static boolean isLaliLive(Context context) {
        if (null == context) {
            return false;
        }
        boolean islive = false;
        String configStr = AutopiaPreferences
                .getValue(context, KEY_DYNAMIC_CONFIG, "");
        if (TextUtils.isEmpty(configStr) || configStr.equals("{}")) {
            return false;
        }
        try {
            Gson gson = new Gson();
            ConfigResult result = gson.fromJson(configStr, ConfigResult.class);
            islive = result.android.lalisai;
        } catch (Exception ex) {
        }
        return islive;
    }

    /**
     * The emptiness check sits inside the try, so the result matches getUgcUrl: "" for no config
     * or any failure.
     */
    public static String getUgcPicUrl(Context context) {
        if (null == context) {
            return "";
        }
        String imgUrl = "";
        String configStr = AutopiaPreferences
                .getValue(context, KEY_DYNAMIC_CONFIG, "");
        try {
            if (!TextUtils.isEmpty(configStr) && !configStr.equals("{}")) {


                Gson gson = new Gson();
                ConfigResult config = gson.fromJson(configStr, ConfigResult.class);
                imgUrl = config.android.homeScreenActive.activePic;
            }
        } catch (Exception ex) {
        }
        return imgUrl;
    }

    /**
     * This getter, getActiveResult and getActiveGift differ only in which activeConfig field they
     * return; each yields null on a null context, an empty config or a failure.
     */
    public static ContentInfo getActivePromptPage(Context context) {
        if (null == context) {
            return null;
        }
        ContentInfo webUrl = null;
        String configStr = AutopiaPreferences
                .getValue(context, KEY_DYNAMIC_CONFIG, "");
        try {
            if (!TextUtils.isEmpty(configStr) && !configStr.equals("{}")) {


                Gson gson = new Gson();
                ConfigResult config = gson.fromJson(configStr, ConfigResult.class);
                webUrl = config.android.activeConfig.promptPage;
            }
        } catch (Exception ex) {
        }
        return webUrl;
    }

    public static ContentInfo getActiveResult(Context context) {
        if (null == context) {
            return null;
        }
        ContentInfo webUrl = null;
        String configStr = AutopiaPreferences
                .getValue(context, KEY_DYNAMIC_CONFIG, "");
        try {
            if (!TextUtils.isEmpty(configStr) && !configStr.equals("{}")) {


                Gson gson = new Gson();
                ConfigResult config = gson.fromJson(configStr, ConfigResult.class);
                webUrl = config.android.activeConfig.result;
            }
        } catch (Exception ex) {
        }
        return webUrl;
    }

    public static ContentInfo getActiveGift(Context context) {
        if (null == context) {
            return null;
        }
        ContentInfo webUrl = null;
        String configStr = AutopiaPreferences
                .getValue(context, KEY_DYNAMIC_CONFIG, "");
        try {
            if (!TextUtils.isEmpty(configStr) && !configStr.equals("{}")) {


                Gson gson = new Gson();
                ConfigResult config = gson.fromJson(configStr, ConfigResult.class);
                webUrl = config.android.activeConfig.gift;
            }
        } catch (Exception ex) {
        }
        return webUrl;
    }

    /**
     * Returns the dianzigou_Introduction section, or null on a null context, an empty config or a
     * parse failure.
     */
    public static EdogConfig getEdogConfig(Context context) {
        if (null == context) {
            return null;
        }
        EdogConfig config = null;
        String configStr = AutopiaPreferences
                .getValue(context, KEY_DYNAMIC_CONFIG, "");
        try {
            if (!TextUtils.isEmpty(configStr) && !configStr.equals("{}")) {


                Gson gson = new Gson();
                ConfigResult result = gson.fromJson(configStr, ConfigResult.class);
                config = result.android.dianzigou_Introduction;
            }
        } catch (Exception ex) {
        }
        return config;
    }


}
