/**
 * Stand-in for ShareSDK's Platform. authorize() cannot really sign anyone in: it reports
 * onComplete only when the platform's PlatformDb already holds a valid token (a test puts one
 * there), otherwise onCancel. share() reports onComplete. Results are posted to the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public Context getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void authorize() {
		if (db.isValid()) {
			complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) listener.onCancel(Platform.this, ACTION_AUTHORIZING);
				}
			});
		}
	}

	public void share(ShareParams params) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("text", params == null ? null : params.text);
		complete(ACTION_SHARE, res);
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onComplete(Platform.this, action, res);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static class ShareParams {
		public String text;
		public String imagePath;

		public void setText(String text) {
			this.text = text;
		}
	}
}
