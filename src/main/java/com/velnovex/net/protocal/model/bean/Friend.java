/*
 * Friend record stored by ORMLite in userbean_table, with fuid as the primary key column. Only
 * fields annotated with DatabaseField are mapped to columns. openid, invite_time, is_invite,
 * status and location exist only in memory. The FIELD_ constants repeat the column names for
 * building queries. compareTo orders friends by pinyin and puts entries that start with a letter
 * first.
 */
package com.velnovex.net.protocal.model.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A rename of this table or of any columnName must be matched in the FIELD_ constants below, which
 * repeat the names as literals.
 */
@DatabaseTable(tableName = "userbean_table")
public class Friend implements Comparable<Friend> {

    /**
     * id = true makes this the primary key, so two records with the same fuid refer to one row.
     */
    @DatabaseField(columnName = "userbean_uid", id = true)
    public String fuid;
    @DatabaseField(columnName = "userbean_uname")
    public String uname;
    @DatabaseField(columnName = "userbean_upic")
    public String upic;
    @DatabaseField(columnName = "userbean_platform")
    public String platform;
    @DatabaseField(columnName = "userbean_is_new")
    public String is_new;
    @DatabaseField(columnName = "userbean_pname")
    /* 品牌名称 */
    public String pname;
    /**
     * pinyin is private but mapped; it is reached through getPinyin and setPinyin and drives
     * compareTo.
     */
    @DatabaseField(columnName = "userbean_pinyin")
    /* 拼音 */
    private String pinyin;
    @DatabaseField(columnName = "userbean_online")
    /* 上下线 1:上线 0:下线 */
    public String online;

    /**
     * This field and the ones below have no DatabaseField annotation, so they are not written to
     * the table.
     */
    public String openid;
    public String invite_time;// NOT
    public String is_invite;// NOT 是否邀请 1是0否
    /**
     * status：用来去掉3个状态位，好友状态（0否，1是），微电厂用户状态（0否，1是），微电厂选项卡状态（1,2,4） 101请求好友（1和4） 103已是好友（1） 105好友未开通微电厂（1和4）
     * ------ 110未加好友（2和4） 120已加好友（2） 130好友未开通微电厂（2） ------ 210非好友且非微电厂用户（4） 220非好友,微电厂用户（null） 230非好友,未开启微电厂（4）
     * -------- 逻辑与运算结果： 11X明确好友状态 12X明确为微电厂用户 2XX明确在微电厂选项卡 10X 请求添加好友 11X 已是微电厂好友 在微电厂选项卡 12X 未加好友已在微电厂选项卡 210 非好友 非微电厂用户 在微电厂选项卡 220
     * 非好友 非微电厂用户 不在微电厂选项卡 230 非好友 微电厂用户 在微电厂选项卡
     */
    public String status; // NOT 请求添加好友状态，请求和已成功两种状态
    public String location;

    /**
     * A no-argument constructor, which ORMLite uses to create instances when reading rows.
     */
    public Friend() {
    }

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getInvite_time() {
        return invite_time;
    }

    public void setInvite_time(String invite_time) {
        this.invite_time = invite_time;
    }

    public String getIs_invite() {
        return is_invite;
    }

    public void setIs_invite(String is_invite) {
        this.is_invite = is_invite;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * These getters return the column-name constants; FIELD_UID is also reachable statically, the
     * rest only through an instance.
     */
    public String getFIELD_UID() {
        return FIELD_UID;
    }

    public String getFIELD_UNAME() {
        return FIELD_UNAME;
    }

    public String getFIELD_UPIC() {
        return FIELD_UPIC;
    }

    public String getFIELD_PLATFORM() {
        return FIELD_PLATFORM;
    }

    public String getFIELD_IS_NEW() {
        return FIELD_IS_NEW;
    }

    public String getFIELD_PNAME() {
        return FIELD_PNAME;
    }

    public String getFIELD_PINYIN() {
        return FIELD_PINYIN;
    }

    public String getFIELD_ONLINE() {
        return FIELD_ONLINE;
    }

    /**
     * Only FIELD_UID is static; the other names are per-instance final fields with the same
     * literal values as the annotations.
     */
    public static final String FIELD_UID = "userbean_uid";
    private final String FIELD_UNAME = "userbean_uname";
    private final String FIELD_UPIC = "userbean_upic";
    private final String FIELD_PLATFORM = "userbean_platform";
    private final String FIELD_IS_NEW = "userbean_is_new";
    private final String FIELD_PNAME = "userbean_pname";
    private final String FIELD_PINYIN = "userbean_pinyin";
    private final String FIELD_ONLINE = "userbean_online";

    // 以字母开头的拼音排在前面
    @Override
    public int compareTo(Friend another) {
        // A null argument sorts this friend after it (returns 1). Otherwise a pinyin whose first
        // char passes Character.isLetter sorts before one that is empty, null or starts with a
        // non-letter. Two letter-led values use String.compareTo, which is case-sensitive: "Zhang"
        // sorts before "an" because 'Z' is 90 and 'a' is 97. Two non-letter values compare equal,
        // 0. Chinese characters also count as letters here.
        if (null != another) {
            if (!TextUtils.isEmpty(pinyin) && Character.isLetter(pinyin.charAt(0))) {
                if (!TextUtils.isEmpty(another.pinyin) && Character.isLetter(another.pinyin.charAt(0))) {
                    return pinyin.compareTo(another.pinyin);
                } else {
                    return -1;
                }
            } else {
                if (!TextUtils.isEmpty(another.pinyin) && Character.isLetter(another.pinyin.charAt(0))) {
                    return 1;
                } else {
                    return 0;
                }
            }
        } else {
            return 1;
        }
    }

}
