/*
 * Loads settings from the bundled asset config.json, parsed by Gson into a Config whose public
 * fields match the JSON keys; getConfig builds it on first use and then returns the same object.
 */
package cydelor.group.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Config {
	public String channelSource = "";
	public boolean privilege;
	public boolean special_splash;
	private static Config config;

	private Config() {

	}

	public static Config getConfig(Context context) {
		if (config == null) {
			init(context);
		}
		return config;
	}

	private static void init(Context context) {
		try {
			StringBuffer buffer = new StringBuffer();
			InputStream is = context.getResources().getAssets().open("config.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String data;
			while ((data = br.readLine()) != null) {
				buffer.append(data);
			}
			is.close();
			String json = new String(buffer.toString());
			Gson gson = new Gson();
			config = gson.fromJson(json, Config.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
