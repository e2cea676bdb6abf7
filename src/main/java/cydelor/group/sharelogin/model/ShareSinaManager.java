/*
 * Shares a text-plus-image message to Weibo through the Weibo share SDK. Each getInstance call
 * builds a new manager, which creates and registers a share API for the given Context under
 * APP_ID. shareMsgToWeibo assembles the message and registers the caller's success listener with
 * WBShareActivity. It then either hands the request to the installed Weibo app or, when the app is
 * missing or lacks API support, sends it with OAuth details and the access token kept by
 * AccessTokenKeeper. Both send paths cast the context to Activity, so callers must pass one.
 */
package cydelor.group.sharelogin.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cydelor.group.R;
import cydelor.group.sharelogin.WBShareActivity;
import cydelor.group.sharelogin.fragment.SnsShareFragment;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class ShareSinaManager {
    public static final String APP_ID = "YOUR_WEIBO_APP_KEY";
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";
    /**
     * Holds the last instance built; every getInstance call overwrites it.
     */
    private static ShareSinaManager mShareWeixinManager;
    // 新浪微博SDK提供的统一分享接口
    private IWeiboShareAPI mWeiboShareAPI = null;
    private Context context;

    private ShareSinaManager(Context context) {
        setContext(context);
        // registerApp runs on every construction, right after the API object is created.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_ID);
        mWeiboShareAPI.registerApp();
    }

    public static ShareSinaManager getInstance(Context context) {
        mShareWeixinManager = new ShareSinaManager(context);
        mShareWeixinManager.setContext(context);
        return mShareWeixinManager;
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面，同时分享文本和图片。
     */
    public void shareMsgToWeibo(String text, String imagePath, SnsShareFragment.ShareSuccListener succListener) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        Bitmap bitmap;
        try {
            // A missing or undecodable file makes decodeFile return null, and a thrown exception
            // lands in the catch; both cases send the launcher icon instead.
            bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            }
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        imageObject.setImageObject(bitmap);

        weiboMessage.imageObject = imageObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // The listener is stored with WBShareActivity before the request goes out on either path.
        WBShareActivity.setShareSuccListener(succListener);
        // 3. 发送请求消息到微博，唤起微博分享界面
        if (isWeiboAppInstalled()) {
            // The cast requires context to be an Activity; a plain Context throws
            // ClassCastException here.
            boolean send = mWeiboShareAPI.sendRequest((Activity) context, request);
            System.out.println("send state:  " + send);
        } else {
            AuthInfo authInfo = new AuthInfo(context, APP_ID, "http://www.samplecorp.example", SCOPE);
            // Uses any saved token; when none is saved, an empty string is passed.
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest((Activity) context, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException arg0) {

                }

                @Override
                public void onComplete(Bundle bundle) {
                    // A token from a completed authorization replaces the saved one for later
                    // shares, while errors and cancels leave the saved token unchanged.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(context, newToken);
                }

                @Override
                public void onCancel() {

                }
            });

        }
    }

    /**
     * 微博客户端是否已安装且支持分享接口
     */
    public boolean isWeiboAppInstalled() {
        // True only when the Weibo app is installed and supports the share API; otherwise
        // shareMsgToWeibo takes the authorization path.
        return mWeiboShareAPI.isWeiboAppInstalled() && mWeiboShareAPI.isWeiboAppSupportAPI();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
