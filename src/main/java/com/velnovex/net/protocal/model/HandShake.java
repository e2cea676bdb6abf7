/*
 * Handshake request and response. The constructor only sets urlSuffix, and each request value
 * comes from a setter. checkHandShake reports whether the required values have been filled. The
 * reply fills the account fields plus nested objects for orbit settings, the splash screen,
 * feature config and upgrade info. Upgrade turns its string frequency and constraint into ints and
 * falls back to 0.
 */
package com.velnovex.net.protocal.model;

import android.text.TextUtils;

import com.velnovex.net.protocal.anotation.ReqParams;

/**
 * 握手
 */
public class HandShake extends BaseData {

    public class OrBitCfg {
        public String gps_interval;
        public String upload_interval;
        public String is_uid;
    }

    public class Splash {
        public String splash;// 启动图
        public String is_url;
        public String splash_start_time;
        public String splash_end_time;
        public String url;
        public String font_color;
        public String big_splash;// 启动图大图
    }

    public class Config {
        public String bibi_display;
        public String bibi;// 微语功能
        public String chat_tipoff;// 举报地址
        public String search;// 地点搜索
        public String hotact;// 首页hotact权重
        public String config_time;
        public String showexitcluster;
    }

    public class Upgrade {
        public String ver;
        public String url;
        public String size;
        public String des;
        public String frequency;// 更新频率
        public String constraint;// 0为非强制更新,1为强制更新

        /** How many times the update dialog may show; 0 when not a number. */
        public int getFrequency() {
            return toInt(frequency);
        }

        /**
         * Uses the same conversion as getFrequency, so a missing or unparsable constraint reads as
         * 0, the non-forced case.
         */
        public int getConstraint() {
            return toInt(constraint);
        }

        /**
         * Integer.parseInt throws NumberFormatException for null, for blank input, for text with
         * spaces and for numbers out of int range, and each of these becomes 0. For example, "2"
         * gives 2, while " 2" and null give 0.
         */
        private int toInt(String value) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
    @ReqParams
    private String uid;
    @ReqParams
    private String udid;
    @ReqParams
    private String platform;// Android or iOS
    @ReqParams
    private String os;// (安卓版本号或iOS版本号)
    @ReqParams
    private String ver;
    @ReqParams
    private String pushtoken;
    @ReqParams
    private String authtoken;
    @ReqParams
    private String channel;
    @ReqParams
    private String config_ver;
    public String status;
    public String experience;
    public String gold;// 金币
    public String hs_status;
    public String uname;
    public String reg_time;// 用户注册时间
    public String activation_code;// 激活码，为空则是非激活用户
    public String nick_name;
    public String userbind;// 是否关系解绑
    public String has_password;// 是否有设置过登录密码
    public String user_reward;// 用户福利，用户福利登录金币文案

    public OrBitCfg orbit_cfg;
    public Splash splash;

    public Config config;

    public Upgrade upgrade;

    // 用来校验handshake参数的正确性
    public boolean checkHandShake() {
        if (!TextUtils.isEmpty(udid) && !TextUtils.isEmpty(platform) && !TextUtils.isEmpty(os)
                && !TextUtils.isEmpty(ver)) {
            return true;
        }
        return false;
    }

    /**
     * No request value is set here, so the setters must be called before checkHandShake can pass.
     */
    public HandShake() {
        this.urlSuffix = "c=user&m=hs&d=passport";
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * uid is the only request field with a getter.
     */
    public String getUid() {
        return uid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setPushtoken(String pushtoken) {
        this.pushtoken = pushtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    /**
     * The method is spelled setChanel but writes the channel field.
     */
    public void setChanel(String channel) {
        this.channel = channel;
    }

    public void setConfig_ver(String config_ver) {
        this.config_ver = config_ver;
    }

}
