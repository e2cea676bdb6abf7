/** Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): hands out one Platform per name; nothing is sent anywhere. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.kaixin.KaiXin;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Does nothing in this stub, whereas the real ShareSDK initializes itself here.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** The platform of that name (the same object on every call), or null for an unknown name. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			if (SinaWeibo.NAME.equals(name)) p = new SinaWeibo(context);
			else if (TencentWeibo.NAME.equals(name)) p = new TencentWeibo(context);
			else if (QZone.NAME.equals(name)) p = new QZone(context);
			else if (QQ.NAME.equals(name)) p = new QQ(context);
			else if (Renren.NAME.equals(name)) p = new Renren(context);
			else if (KaiXin.NAME.equals(name)) p = new KaiXin(context);
			else if (Douban.NAME.equals(name)) p = new Douban(context);
			else if (Wechat.NAME.equals(name)) p = new Wechat(context);
			else if (WechatMoments.NAME.equals(name)) p = new WechatMoments(context);
			else return null;
			platforms.put(name, p);
		}
		return p;
	}
}
