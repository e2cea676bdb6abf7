/*
 * Keeps login-related records in two private SharedPreferences files. Per-platform binding records
 * are stored as Gson JSON under the BIND_* keys in LOGIN_SP, and the last phone verification code,
 * its number and its save time go in a separate file. A single lazily created instance holds the
 * Gson used for both writing and reading. setBandAccount writes what getBandAccount reads back,
 * clearBindInfo blanks every binding key so later reads return null, and getBindState builds on
 * getBandAccount by comparing the stored uid with the current user's. The code getters return only
 * what setCode last wrote, with fixed fallbacks when nothing was saved.
 */
package cydelor.group.sharelogin.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velnovex.appdata.CurrentUserData;

/**
 * 此类简述: 管理账号的工具类
 * 功能详细描述: 保存和读取绑定账号及手机验证码
 */
public class AccountUtil {

    /**
     * Shared instance, created on the first getInstance call and returned by every later one.
     */
    private static AccountUtil accountUtil;

    public static AccountUtil getInstance() {
        if (accountUtil == null) {
            accountUtil = new AccountUtil();
        }
        return accountUtil;
    }

    /**
     * One Gson is reused for every serialize and parse of BindBean records.
     */
    private Gson gson;

    private AccountUtil() {
        gson = new Gson();
    }

    public static final String IS_LOGIN = "is_login";//是否登录
    public static final String CURRENT_ACCOUNT = "current_account";//当前账号

    public static final String LOGIN_TYPE = "login_type";//我的用户登录方式
    public static final String LOGIN_SNS_TYPE = "login_sns_type";//我第三方登录平台

    /**
     * Preference keys, one per bound platform, under which setBandAccount stores each BindBean as
     * JSON; clearBindInfo blanks all seven.
     */
    public static final String BIND_SINA_KEY = "bind_sina";
    public static final String BIND_TENWEIBO_KEY = "bind_tenweibo";
    public static final String BIND_QZONE_KEY = "bind_qzone";
    public static final String BIND_DOUBAN_KEY = "bind_douban";
    public static final String BIND_RENREN_KEY = "bind_renren";
    public static final String BIND_KAIXIN_KEY = "bind_kaixin";
    public static final String BIND_PHONE_KEY = "bind_phone";

    /**
     * 保存绑定账号信息
     *
     * @param context
     * @param key
     * @param account
     */
    public void setBandAccount(Context context, String key, BindBean account) {
        // A null context skips the save without any error.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        // Gson omits null fields by default, so a bean whose fields are all null serializes to {},
        // which getBandAccount treats as no record.
        String accGosn = gson.toJson(account);
        // commit writes to storage before returning.
        sp.edit().putString(key, accGosn).commit();
    }

    /**
     * Name of the private preferences file shared by all the binding methods.
     */
    public static final String LOGIN_SP = "login_sp";

    /**
     * 得到绑定账号信息
     *
     * @param context
     * @param key
     * @return
     */
    public BindBean getBandAccount(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        String accGson = sp.getString(key, "");
        // A missing key (default empty string), a value blanked by clearBindInfo, or an all-null
        // bean stored as {} all read back as null; anything else is parsed into a new BindBean.
        if (TextUtils.isEmpty(accGson) || accGson.equals("{}")) {
            return null;
        } else {
            BindBean account = gson.fromJson(accGson, BindBean.class);
            return account;
        }
    }

    /**
     * 清除绑定信息
     */
    public void clearBindInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Each key is overwritten with an empty string rather than removed, which getBandAccount
        // still reads as no binding.
        edit.putString(BIND_DOUBAN_KEY, "");
        edit.putString(BIND_KAIXIN_KEY, "");
        edit.putString(BIND_PHONE_KEY, "");
        edit.putString(BIND_QZONE_KEY, "");
        edit.putString(BIND_RENREN_KEY, "");
        edit.putString(BIND_SINA_KEY, "");
        edit.putString(BIND_TENWEIBO_KEY, "");

        edit.commit();
    }

    /**
     * 当前账号是否已绑定第三方账号
     *
     * @param snsKey
     * @return
     */
    public boolean getBindState(Context context, String snsKey) {
        // Example: with no record stored, account is null and reading userBind throws, and the
        // catch turns that into false; a stored record with a null uid ends the same way.
        BindBean account = getBandAccount(context, snsKey);
        boolean isBind = false;
        try {
            if (!TextUtils.isEmpty(account.userBind)) {
                // Counts as bound only when the record has a non-empty userBind and its uid
                // matches the user now in CurrentUserData, so a record saved for another uid reads
                // as unbound.
                if (account.uid.equals(CurrentUserData.getInstance().uid)) {
                    isBind = true;
                }
            }
        } catch (Exception e) {
            isBind = false;
        }
        return isBind;
    }

    /**
     * A separate preferences file keeps the phone code apart from the binding records, so
     * clearBindInfo leaves it alone.
     */
    private static final String SAVE_PHONE_CODE_SP = "save_phone_code_sp";
    private static final String SAVE_PHONE_CODE_SP_CODE = "save_phone_code_sp_code";
    private static final String SAVE_PHONE_CODE_SP_TIME = "save_phone_code_sp_time";
    private static final String SAVE_PHONE_CODE_SP_PHONE = "save_phone_code_sp_phone";

    /**
     * 保存获取到的验证码和获取时的时间
     *
     * @param context
     * @param code
     * @param phoneNum
     */
    public void setCode(Context context, String code, String phoneNum) {
        SharedPreferences sp = context.getSharedPreferences(SAVE_PHONE_CODE_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SAVE_PHONE_CODE_SP_CODE, code);
        // The save moment in epoch milliseconds, which getCodeTime returns.
        edit.putLong(SAVE_PHONE_CODE_SP_TIME, System.currentTimeMillis());
        edit.putString(SAVE_PHONE_CODE_SP_PHONE, phoneNum);
        edit.commit();
    }

    /**
     * 获取验证码
     *
     * @param context
     * @return
     */
    public String getCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SAVE_PHONE_CODE_SP, Context.MODE_PRIVATE);

        // Empty string when no code has been saved.
        String result = sp.getString(SAVE_PHONE_CODE_SP_CODE, "");
        return result;
    }

    /**
     * 得到获取验证码的时间
     *
     * @param context
     * @return
     */
    public long getCodeTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SAVE_PHONE_CODE_SP, Context.MODE_PRIVATE);

        // -1 means setCode has never written a time.
        long result = sp.getLong(SAVE_PHONE_CODE_SP_TIME, -1);
        return result;
    }

    /**
     * 得到获取验证码的手机号码
     *
     * @param context
     * @return
     */
    public String getCodePhone(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SAVE_PHONE_CODE_SP, Context.MODE_PRIVATE);

        String result = sp.getString(SAVE_PHONE_CODE_SP_PHONE, "");
        return result;
    }
}
