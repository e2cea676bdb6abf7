/*
 * Holds the numeric codes for login types, authorization results and SNS platforms, and links
 * those codes to stored bindings. getPlatformId turns a ShareSDK platform name into one of the
 * SNS_TYPE codes. setBindAccount turns such a code into one of AccountUtil's binding keys and
 * saves the bean through the shared AccountUtil instance.
 */
package cydelor.group.sharelogin.model;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.kaixin.KaiXin;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class Constants {

    public static final String DEFAULT_STYPE = "0";
    public static final String DEFAULT_SIZE = "100";
    public static final String DEFAULT_SEARCH_SIZE = "500";
    // EDOG：1邮箱登录 2sns登录 3手机登录 4邦友

    public static final int LOGIN_TYPE_EMAIL = 1;
    public static final int LOGIN_TYPE_SNS = 2;
    public static final int LOGIN_TYPE_PHONE = 3;
    public static final int LOGIN_TYPE_BANGYOU = 4;

    public static final int AUTHORIZE_SUCC = 1;//授权成功
    public static final int AUTHORIZE_FAIL = 2;//授权失败
    public static final int AUTHORIZE_CANCLE = 3;//取消授权

    //平台类型  2新浪微博，3腾讯微博，4qzone，5开心，6人人，7豆瓣，8手机，9事件，10微信
    public static final int SNS_TYPE_SINA = 2;
    public static final int SNS_TYPE_TENCENT_WEIBO = 3;
    public static final int SNS_TYPE_QQZONE = 4;
    public static final int SNS_TYPE_DOUBAN = 7;
    public static final int SNS_TYPE_KAIXIN = 5;
    public static final int SNS_TYPE_RENREN = 6;
    public static final int SNS_TYPE_WECHAT = 10;

    public static final int SNS_TYPE_PHONE = 8;
    public static final int SNS_TYPE_EVENT = 9;

    /**
     * Compares platName with each ShareSDK platform's NAME in turn. A name not listed falls
     * through to SNS_TYPE_PHONE (8); for example, Wechat.NAME gives 10. A null platName throws on
     * the first equals.
     */
    public static int getPlatformId(String platName) {
        if (platName.equals(SinaWeibo.NAME)) {
            return SNS_TYPE_SINA;
        } else if (platName.equals(TencentWeibo.NAME)) {
            return SNS_TYPE_TENCENT_WEIBO;
        } else if (platName.equals(QZone.NAME)) {
            return SNS_TYPE_QQZONE;
        } else if (platName.equals(Douban.NAME)) {
            return SNS_TYPE_DOUBAN;
        } else if (platName.equals(KaiXin.NAME)) {
            return SNS_TYPE_KAIXIN;
        } else if (platName.equals(Renren.NAME)) {
            return SNS_TYPE_RENREN;
        } else if (platName.equals(Wechat.NAME)) {
            return SNS_TYPE_WECHAT;
        } else {
            return SNS_TYPE_PHONE;
        }
    }

    public static void setBindAccount(Context context, int snsType, BindBean bind) {
        // Starts empty. SNS_TYPE_WECHAT (10), SNS_TYPE_EVENT (9) and any other unlisted code match
        // no case, so their bean is saved under the empty key.
        String key = "";
        switch (snsType) {
            case SNS_TYPE_SINA:
                key = AccountUtil.BIND_SINA_KEY;
                break;
            case SNS_TYPE_TENCENT_WEIBO :
                key = AccountUtil.BIND_TENWEIBO_KEY;
                break;
            case SNS_TYPE_QQZONE :
                key = AccountUtil.BIND_QZONE_KEY;
                break;
            case SNS_TYPE_DOUBAN :
                key = AccountUtil.BIND_DOUBAN_KEY;
                break;
            case SNS_TYPE_KAIXIN :
                key = AccountUtil.BIND_KAIXIN_KEY;
                break;
            case SNS_TYPE_RENREN :
                key = AccountUtil.BIND_RENREN_KEY;
                break;
            case SNS_TYPE_PHONE :
                key = AccountUtil.BIND_PHONE_KEY;
                break;
        }
        // The save is skipped when context is null.
        AccountUtil.getInstance().setBandAccount(context, key, bind);
    }
}
