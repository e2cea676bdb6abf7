/*
 * Handles the exit broadcast by recording an analytics event and shutting the app down. exitApp
 * first writes the current user's data to disk as JSON, then stops the sharing SDK, cancels
 * notification 300, pops all activities and ends the process. Both exitApp and saveCurrentToDisk
 * read the context stored by onReceive, so they must run after it.
 */
package cydelor.group.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cydelor.group.R;

import cn.velnovex.edog.maps.commons.ApplicationManager;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.velnovex.appdata.CurrentUserData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class ExitAppReceiver extends BroadcastReceiver {
	
	public static String EXIT_ACTION = "com.norveren.exitapp";
	private Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		UMengClickAgent.onEvent(this.context, R.string.umeng_key_sys_notice_sd);
		exitApp();
	}
	
	public void exitApp() {
		saveCurrentToDisk();

		ShareSDK.stopSDK(context.getApplicationContext());
		NotificationManager notificationMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.cancel(300);
		ApplicationManager applicationManager = ApplicationManager
				.getScreenManager();
		applicationManager.popAllActivity();
		
		// Runs last because nothing after it executes, so saving the user data has to come first.
		System.exit(0);
	}
	protected final void saveCurrentToDisk() {
		BufferedWriter bw = null;
		try {
			File fileUserDir = new File(context.getFilesDir().getAbsolutePath(), "users");
			// A plain file named users is replaced by a directory so the user file below can be
			// created inside it.
			if (!fileUserDir.exists()) {
				fileUserDir.mkdir();
			} else if (!fileUserDir.isDirectory()) {
				fileUserDir.delete();
				fileUserDir.mkdir();
			}
			// Each user has one file named by uid; any previous file is deleted and rewritten with
			// the whole CurrentUserData serialized by Gson.
			File fileCurrentUser = new File(fileUserDir, CurrentUserData.getInstance().uid);
			if (fileCurrentUser.exists()) {
				fileCurrentUser.delete();
			}

			Gson gson = new Gson();

			String json = gson.toJson(CurrentUserData.getInstance());

			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileCurrentUser)));
			bw.write(json);
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (bw != null) {
					bw.close();
					bw = null;
				}
			} catch (Exception e) {
				
			}
		}
	}
}
