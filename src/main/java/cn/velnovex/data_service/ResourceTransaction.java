/*
 * Downloads the resource from AppSettings' server URL on a background thread, wrapped in a dialog
 * and a toast. Call init(activity) before execute, because onPreExecute and onPostExecute need the
 * activity. The file is written as Resource.irf.part and renamed only after the whole stream is
 * copied, so a partial download never sits under the final name. Any exception deletes the part
 * file and makes the result false; otherwise the result is whatever the rename returns.
 */
package cn.velnovex.data_service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import cn.velnovex.util.AppSettings;

/**
 * Activates the e-dog: downloads its voice resource (Resource.irf) from the server into edog/ on
 * the phone's storage, with a progress dialog, and tells the user how it went.
 */
public class ResourceTransaction extends AsyncTask<String, Void, Boolean> {
	private static final String RESOURCE = "Resource.irf";
	private Activity activity;
	private ProgressDialog dialog;

	public void init(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(activity, "", "正在下载激活...", true);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		File dir = new File(Environment.getExternalStorageDirectory(), "edog");
		File part = new File(dir, RESOURCE + ".part");
		dir.mkdirs();
		try (InputStream in = new URL(AppSettings.getServerUrl() + "/" + RESOURCE).openStream();
				OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			part.delete();
			return false;
		}
		return part.renameTo(new File(dir, RESOURCE));
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// The dialog is closed before the toast, whatever the result.
		dialog.dismiss();
		Toast.makeText(activity, done ? "激活成功" : "下载失败，请稍后重试", Toast.LENGTH_LONG).show();
	}
}
