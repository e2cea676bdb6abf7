/*
 * Everything is driven by onTrackLocationCallBack, called for each fix. appendPoint adds points to
 * current.trk. On the upload schedule, closeCurrentFile turns current.trk into a timestamped file
 * and uploadPending sends every closed .trk file in the orbit folder. The two timers and the
 * uploading flag are the only state kept between fixes.
 */
package com.norveren.app.utils;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.norveren.app.main.MapMainActivity;
import com.velnovex.app.file.FileCache;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;
import com.velnovex.net.protocal.model.trace.UploadDaily;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Records the driven track from the main map's GPS fixes and uploads it. A point is written every
 * gps_interval seconds (one line "lat,lng,speed,direction,time" with time in seconds); every
 * upload_interval seconds the points gathered so far are closed into a file and sent with
 * UploadDaily. Both intervals come from the handshake's orbit config. A file that fails to upload
 * is kept and sent again with the next upload; a sent file is deleted. Only GPS fixes count,
 * since network fixes are too coarse for a track.
 */
public class UploadTrackHelper {
	private static final String TAG = "UploadTrackHelper";
	static final String CURRENT_FILE = "current.trk";

	private final MapMainActivity mActivity;
	private long lastRecordTime;
	private long lastUploadTime;
	private boolean uploading;

	public UploadTrackHelper(MapMainActivity activity) {
		mActivity = activity;
		// The first upload waits a full upload_interval from construction. lastRecordTime starts
		// at 0, so the first GPS fix is recorded at once.
		lastUploadTime = System.currentTimeMillis();
	}

	public void onTrackLocationCallBack(BDLocation location) {
		if (location == null || location.getLocType() != BDLocation.TypeGpsLocation) {
			return;
		}
		CurrentUserData user = mActivity.getCurrentUser();
		long now = System.currentTimeMillis();
		// Intervals below 1 are raised to 1 second; for example, gps_interval 5 writes at most one
		// point per 5000 ms.
		if (now - lastRecordTime >= Math.max(1, user.gps_interval) * 1000L) {
			lastRecordTime = now;
			appendPoint(location, now);
		}
		// While a request is in flight no file is closed, so points keep going into current.trk.
		// lastUploadTime is reset before the work, so the next try waits a full interval even when
		// there was nothing to close.
		if (!uploading && now - lastUploadTime >= Math.max(1, user.upload_interval) * 1000L) {
			lastUploadTime = now;
			closeCurrentFile(user, now);
			uploadPending();
		}
	}

	public static File getTrackDir() {
		return new File(FileCache.getInstance().strTxtPath, "orbit");
	}

	private void appendPoint(BDLocation location, long now) {
		File dir = getTrackDir();
		// If the folder cannot be made, the point is dropped.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileWriter writer = null;
		try {
			// Opened in append mode for every point, so lines from earlier fixes stay in the file
			// until it is closed.
			writer = new FileWriter(new File(dir, CURRENT_FILE), true);
			writer.write(location.getLatitude() + "," + location.getLongitude() + ","
					+ location.getSpeed() + "," + location.getDirection() + "," + (now / 1000) + "\n");
		} catch (IOException e) {
			Log.w(TAG, "track point not written", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Renames the points gathered so far to a file of their own, named by the close time and, when
	 * the server asks for it (is_uid 1), by the user id: "12345_1400000000.trk".
	 */
	private void closeCurrentFile(CurrentUserData user, long now) {
		File current = new File(getTrackDir(), CURRENT_FILE);
		// A missing or empty current file produces no new file, so nothing empty is uploaded.
		if (!current.exists() || current.length() == 0) {
			return;
		}
		// The close time is in seconds, so the milliseconds of now are dropped from the name.
		String name = (now / 1000) + ".trk";
		if (user.is_uid == 1 && user.uid != null && user.uid.length() > 0) {
			name = user.uid + "_" + name;
		}
		// If renameTo fails, the points stay in current.trk and go out with a later close.
		current.renameTo(new File(getTrackDir(), name));
	}

	private void uploadPending() {
		File[] files = getTrackDir().listFiles();
		if (files == null) {
			return;
		}
		for (final File file : files) {
			// current.trk is still being written and non-.trk files are not tracks, so both are
			// skipped.
			if (CURRENT_FILE.equals(file.getName()) || !file.getName().endsWith(".trk")) {
				continue;
			}
			// Each request sets the flag, and each of its three callbacks clears it.
			uploading = true;
			UploadDaily upload = new UploadDaily(new FileItem(file.getPath(), "text/plain"));
			NetManager.getInstance().requestByTask(upload, new RespListener() {
				@Override
				public void onSuccess(BaseData data) {
					// Only a successful reply deletes the file; after a net error or failure the
					// file stays for the next round.
					file.delete();
					uploading = false;
				}

				@Override
				public void onNetError(BaseData data) {
					uploading = false;
				}

				@Override
				public boolean onFailed(BaseData data) {
					uploading = false;
					return false;
				}
			});
		}
	}
}
