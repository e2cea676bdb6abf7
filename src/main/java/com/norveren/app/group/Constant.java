/*
 * Holds shared settings for the group chat screens: SDK identifiers, account strings, a broadcast
 * action, message limits and error codes, and cache directories on external storage.
 */
package com.norveren.app.group;

import com.velnovex.app.file.FileCache;

/**
 * The directory fields are computed once when the class is first loaded, each being the storage
 * path from FileCache plus a subfolder ending in "/", so they do not follow later storage changes.
 */
public class Constant {
    /** sdkappid */
    public static final int SDK_APPID = 1400004950;

    public static final int ACCOUNT_TYPE = 2545;

    /** 腾讯云测试账户一 */
    public static String uid = "";

    /** 测试账户一sig */
    public static String sig = "";
    /**
     * GroupRedGiftActivity broadcasts this action after a successful share; any receiver must
     * filter on the same string.
     */
    public static String ACTION_REDGIFT_SUCCESS = "share_redgift_success";

    /** 最大语音消息时长 */
    public static final int MAX_VOICE_RECORD_TIME = 60;

    public static final int MIN_VOICE_RECORD_TIME = 1000;

    /** 最大文本消息长度 */
    public static final int MAX_TEXT_MSG_LENGTH = 1024;

    /** 消息发送失败，文本消息过长 */
    public static final int TEXT_MSG_FAILED_FOR_TOO_LOGNG = 85;

    /** 缩略图文件缓存路径 */
    public static String TH_IMG_CACHE_DIR = FileCache.getInstance().getValidSdCardPath() + "/norveren/data/TH_IMG/";

    /** 原图片文件缓存路径 */
    public static String ORG_IMG_CACHE_DIR = FileCache.getInstance().getValidSdCardPath() + "/norveren/data/ORG_IMG/";

    /** 文件文件缓存路径 */
    public static String FILE_DIR = FileCache.getInstance().getValidSdCardPath() + "/norveren/data/tencent/IMSDK_DEMO/FILE/";

    /** 图片文件缓存路径 */
    public static String IMAG_DIR = FileCache.getInstance().getValidSdCardPath() + "/norveren/data/tencent/IMSDK_DEMO/IMG/";

    /** 发送信息错误，对端没有登录或登录退出 */
    public static final int SEND_MSG_FAILED_FOR_PEER_NOT_LOGIN = 6011;

}
