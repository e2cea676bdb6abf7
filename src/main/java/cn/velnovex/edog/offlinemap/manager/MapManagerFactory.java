/*
 * Wraps the download engine that CTBMapDownloadImpl.getInstances hands back, so older callers can
 * pause one city's download through a small object. Each getInstance call builds a new wrapper
 * around that engine.
 */
package cn.velnovex.edog.offlinemap.manager;

import android.content.Context;

import com.baidu.mapapi.map.MapController;
import com.norveren.app.offlinemap.center.CTBMapDownloadImpl;
import com.norveren.app.offlinemap.center.IMapDownload;

/**
 * The offline-map download engine as the old screens reach it: the app's own engine (the one the
 * offline-map screen uses); it needs no map controller.
 */
public class MapManagerFactory {
	private final IMapDownload download;

	private MapManagerFactory(IMapDownload download) {
		this.download = download;
	}

	public static MapManagerFactory getInstance(Context context, MapController controller) {
		return new MapManagerFactory(CTBMapDownloadImpl.getInstances(context));
	}

	/**
	 * Returns whatever the engine's pause reports for the given city code.
	 */
	public boolean pauseDownload(int cityCode) {
		return download.pause(cityCode);
	}
}
