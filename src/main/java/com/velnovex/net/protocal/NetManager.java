/*
 * Singleton entry point for the app's HTTP protocol. It builds a handshake request from device and
 * user data and sends request objects either synchronously or through NetTask. It turns JSON
 * replies back into the request's own class with Gson and offers binary downloads. initHandShake
 * must run first, because it stores the Context that clearHandShakeArgs and reHandshake rely on.
 * The stored handshake and its listener are shared state that NetTask reads when a reply is 403 or
 * 408 and the session is renewed.
 */
package com.velnovex.net.protocal;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.velnovex.edog.net.NET;
import cn.velnovex.edog.net.NetException;
import cn.velnovex.edog.net.RequestParams;

import com.google.gson.Gson;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.HandShake;
import com.velnovex.net.protocal.model.traffic.TrafficIndex;
import com.velnovex.net.protocal.utils.ProtocalUtils;
import com.velnovex.net.protocal.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.OpenUDID.OpenUDID_manager;

/**
 * 网络请求管理器<P>
 */
public class NetManager {
    private static final String TAG = NetManager.class.getSimpleName();
    // 是否在调试过程中
    private boolean debuggable;
    private Context mContext;
    /** 电子狗的Base地址 */
    public static final String BASE_Edog_HOST = "http://edog.example/index.php?";
    /** 基本的HOST地址 */
    public static final String BASE_HOST = "http://autopia.example/ctb_test/index.php?";
    /** 远端调试地址 */
    public static final String BASE_DEBUG_HOST = "http://203.0.113.10/ctb_test/index.php?";
    public static final String ZIP_URL = "http://orbit.example/orbit/index.php?c=trace&m=daily";
    /** 本地局域网调试地址 */
    public static final String BASE_LAN_HOST = "http://192.168.80.4/ctb_test/index.php?";
    public static final String BASE_NAVI_DEBUG_HOST = "http://203.0.113.20/ctb_test/index.php?";
    /**
     * Mutable and starting at BASE_HOST; requestSync uses each request's own getUrl, not this
     * field.
     */
    public static String BASE_URL = BASE_HOST;
    public static String BASE_IM_URL = "http://im.example";// im服务器
    public static String BASE_REDGIFT_URL = "http://txhb.example/index.php";// 抢红包HOST

    /**
     * Built from BASE_HOST once at class load, so changing BASE_URL later does not move downloads.
     */
    public static final String FILE_DOWN_URL = BASE_HOST + "c=util&m=download&file=";

    /**
     * Set by initHandShake and the setters; requests here read uid and token from the HandShake
     * object, not from these fields.
     */
    private String uid;
    private String authtoken;
    private HandShake handShake;
    /**
     * Remembered from the last asynchronous HandShake request so NetTask can report a renewed
     * handshake to it.
     */
    private RespListener handshakelistener;

    /**
     * 获取握手信息，如果握手失败，会返回NULL<br>
     * 
     * @see #handShake(RespListener)
     */
    public HandShake getHandShake() {
        // Returns null before initHandShake has run or when checkHandShake rejects the stored
        // object; requestSync then returns null for it.
        return handShake != null && handShake.checkHandShake() ? handShake : null;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    private NetManager() {
    }

    private static NetManager instance;

    /**
     * Lazily creates the single instance; because the method is synchronized, only one instance is
     * ever created.
     */
    public static synchronized NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * 设置是否使用开发者模式
     * 
     * @param debuggable
     */
    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    /**
     * 初始化握手信息
     */
    public void initHandShake(Context context, String uid, String authtoken) {
        // Empty strings are treated as null, so a logged-out caller passing "" is handled the same
        // as one passing null.
        if ("".equals(uid)) {
            uid = null;
        }
        if ("".equals(authtoken)) {
            authtoken = null;
        }
        // Kept for clearHandShakeArgs and reHandshake, which have no context parameter of their
        // own.
        mContext = context;
        this.uid = uid;
        this.authtoken = authtoken;

        // 处理OpenUDID
        String UDID = OpenUDID_manager.getOpenUDID(context);
        // Falls back to the telephony device id when OpenUDID yields none.
        if (UDID == null) {
            UDID = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }

        HandShake handShake = new HandShake();
        handShake.setUid(uid);
        handShake.setUdid(UDID);
        handShake.setPlatform("2");

        handShake.setOs(Build.VERSION.RELEASE);
        handShake.setVer(Utils.getVersion(context));
        handShake.setAuthtoken(authtoken);
        handShake.setChanel(Utils.getChanel(context));
        handShake.setConfig_ver("1");

        // Built in a local variable and assigned once, replacing the previous handshake as a
        // whole.
        this.handShake = handShake;
    }

    /**
     * 用户退出后，引擎要去掉uid和authtoken
     */
    public void clearHandShakeArgs() {
        // Does nothing before initHandShake has stored a context, which leaves any earlier
        // handshake in place.
        if (mContext == null)
            return;
        // 处理OpenUDID
        String UDID = OpenUDID_manager.getOpenUDID(mContext);
        if (UDID == null) {
            UDID = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }

        // Same fields as initHandShake, but uid and authtoken are null, giving an anonymous
        // handshake; this manager's uid and authtoken fields are left unchanged.
        HandShake handShake = new HandShake();
        handShake.setUid(null);
        handShake.setUdid(UDID);
        handShake.setPlatform("2");

        handShake.setOs(Build.VERSION.RELEASE);
        handShake.setVer(Utils.getVersion(mContext));
        handShake.setAuthtoken(null);
        handShake.setChanel(Utils.getChanel(mContext));
        handShake.setConfig_ver("1");

        this.handShake = handShake;
    }

    /**
     * 异步的HTTP请求接口；<br>
     * 
     * @param srcData
     *            封装的请求包；继承自BaseData，并根据需要进行相应的扩展<br>
     * @param listener
     *            请求监听接口；用于回调请求的具体结果<br>
     * @see BaseData
     * @see RespListener
     */
    public <D extends BaseData> NetTask requestByTask(D srcData, RespListener listener) {
        // Only HandShake requests replace the remembered listener; other request types leave it
        // alone.
        if (srcData instanceof HandShake) {
            handshakelistener = listener;
        }
        NetTask<D> task = new NetTask<D>(listener);
        task.execute(srcData);
        return task;
    }

    /**
     * 发送握手请求
     */
    public void handShake(RespListener listener) {
        // Sends the stored handshake, which is null before initHandShake, so the task then reports
        // a network error.
        requestByTask(handShake, listener);
    }

    /**
     * 同步的HTTP请求接口<br>
     * 
     * @param srcData
     *            封装的请求包；继承自BaseData，并根据需要进行相应的扩展<br>
     * 
     * @see #handShake(RespListener)
     * @see BaseData
     * @see NetManager
     */
    public <D extends BaseData> D requestSync(D srcData) {
        // A null srcData skips everything and returns null.
        D result = null;
        if (srcData != null) {
            String json = null;
            RequestParams params = ProtocalUtils.extractParams(srcData);
            String url = srcData.getUrl();
            // isAddToken decides whether the URL is signed through addEncrpt; only the POST branch
            // uses the signed form.
            String dest_url = srcData.isAddToken() ? ProtocalUtils.addEncrpt(null, url, params) : url;
            try {
                // GET请求使用原始地址，POST请求使用加密后的地址
                if (srcData.getMethod() != null && srcData.getMethod().equals("GET")) {
                    // GET is used only when the method is exactly "GET"; a null or any other
                    // method posts.
                    json = NET.getSync(url, params);
                } else {
                    json = NET.postSync(dest_url, params);
                }
            } catch (NetException e) {
                // A network failure or running out of memory leaves json null, so the method
                // returns null and NetTask reports onNetError.
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
            }
            Log.d("json-url", "" + dest_url);
            Log.d("json", "" + json);

            if (json != null) {
                Gson gs = new Gson();
                try {
                    // Parses into the runtime class of the request, so the reply is a new instance
                    // of the same type; a parse failure leaves result null.
                    result = gs.fromJson(json, (Class<D>) srcData.getClass());
                } catch (Exception e) {
                    // 解析失败时返回null
                }
                if (result != null) {
                    // Copies the request's _key so the caller can match the reply to its request.
                    result._key = srcData._key;
                }
            }
        }

        return result;
    }

    /**
     * 同步的HTTP请求接口 下载文件接口<br>
     * 
     * @param file_name
     *            下载的文件名
     * @return InputStream
     * @see NetManager FILE_DOWN_URL
     */
    public InputStream FileDownLoadSync(String file_name, boolean useCache, long last_modified) throws NetException {
        // The file name is appended as given, with no encoding.
        String url = FILE_DOWN_URL + file_name;
        byte[] bs = NET.getSyncWithBinary(useCache, last_modified, url, null);
        // The whole body is held in memory; no bytes gives a null stream.
        return bs != null ? new ByteArrayInputStream(bs) : null;
    }

    /**
     * 下载路况图
     */
    public InputStream TrafficImageDown(String bid, int width, int height, boolean useCache, long last_modified)
            throws NetException {
        // For example, bid a1 with 320 by 240 appends
        // c=traffic&m=board&bid=a1&width=320&height=240 to BASE_HOST before the URL is signed.
        String url = BASE_HOST + "c=traffic&m=board&bid=" + bid + "&width=" + width + "&height=" + height;
        url = ProtocalUtils.addEncrpt(null, url, null);
        byte[] bs = NET.getSyncWithBinary(useCache, last_modified, url, null);
        return bs != null ? new ByteArrayInputStream(bs) : null;
    }

    /**
     * 获取HandShake的监听的接口<br>
     */
    public RespListener getHandshakelistener() {
        return handshakelistener;
    }

    /**
     * 获取下载url
     */
    public String getFileUrl(String file_name) {
        return FILE_DOWN_URL + file_name;
    }

    /**
     * Goes to a separate traffic service without a handshake; any exception is printed and null is
     * returned.
     */
    public TrafficIndex reqSyncTrafficIndex(String time, String mc) {
        TrafficIndex index = new TrafficIndex(time, mc);
        RequestParams params = ProtocalUtils.extractParams(index);
        TrafficIndex result = null;
        try {
            String url = "http://traffic.example/tmc/index?_en=1&";
            String resp = NET.getSync(url, params);
            Gson gson = new Gson();
            result = gson.fromJson(resp, TrafficIndex.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public HandShake reHandshake() {
        // The user may have logged in or out since initHandShake: hand shake as the current one.
        if (mContext != null) {
            initHandShake(mContext, CurrentUserData.getInstance().uid, CurrentUserData.getInstance().authtoken);
        }
        HandShake hsReq = NetManager.getInstance().getHandShake();
        // A null handshake here makes requestSync return null, and the method returns null.
        HandShake hsRsp = NetManager.getInstance().requestSync(hsReq);

        if (hsRsp != null) {
            // A non-200 reply triggers one anonymous retry through clearHandShakeArgs, and that
            // second reply is returned whatever its ret.
            if (!"200".equals(hsRsp.getRet())) {
                NetManager.getInstance().clearHandShakeArgs();
                hsReq = NetManager.getInstance().getHandShake();
                hsRsp = NetManager.getInstance().requestSync(hsReq);
            }
            // Logs whichever reply came last.
            Log.d(TAG, hsRsp + "我又握手了  结果是这个");
        }
        return hsRsp;
    }
}
