/*
 * requestShareUrl builds a SendShareLocation request from the place and sends it through
 * NetManager, then hands the returned url, or the failure, to the callback. getWxApi builds and
 * registers a WeChat API object. The manager itself holds no state; the single instance only
 * groups these calls.
 */
package cn.velnovex.edog.utils;

import cn.velnovex.edog.App;

import com.amap.mapapi.core.PoiItem;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.location.SendShareLocation;

/** Sharing a place: its web page (the server's place share gives the address) and WeChat. */
public class ShareManager {

	/** The address of the place's page, or that none could be had. */
	public interface Callback {
		void onShareUrl(String url);

		void onShareFailed();
	}

	private static final ShareManager instance = new ShareManager();

	public static ShareManager getInstance() {
		return instance;
	}

	public IWXAPI getWxApi() {
		// A new IWXAPI is created and registered on every call; no object is shared between
		// callers.
		IWXAPI api = WXAPIFactory.createWXAPI(App.appContext, "", true);
		api.registerApp("");
		return api;
	}

	/** Asks for the page of a place; args (the place as a query) and the channel (type) go with it. */
	public void requestShareUrl(PoiItem poi, String args, int type, final Callback callback) {
		// The type travels as text, so 2 is sent as "2"; args is passed on as given.
		SendShareLocation share = new SendShareLocation(poi.c(), poi.d(), String.valueOf(poi.e().a()),
				String.valueOf(poi.e().b()), poi.f(), "", String.valueOf(type), args);
		NetManager.getInstance().requestByTask(share, new RespListener() {
			@Override
			public void onSuccess(BaseData data) {
				// The cast takes data to be the SendShareLocation response; its url field goes to
				// the callback as it is, null included.
				callback.onShareUrl(((SendShareLocation) data).url);
			}

			@Override
			public boolean onFailed(BaseData data) {
				// A server refusal and a network error both end here, so the callback can't tell
				// them apart.
				callback.onShareFailed();
				return false;
			}

			@Override
			public void onNetError(BaseData data) {
				callback.onShareFailed();
			}
		});
	}
}
