/*
 * A header view for the profile page. It inflates its own layout, keeps the uid, picture URL and
 * name it was given, and sends a HeadInfoTask whose callback receives this view. Two level lookups
 * read a JSON asset and pick the entry for the user's current or next level, returning that
 * entry's current and total counts. Only the four-argument constructor binds the child views and
 * starts the request; the XML constructor leaves every field unset.
 */
package cn.velnovex.edog.myautopia;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.LevelBean;
import cn.velnovex.edog.model.UserInfo;
import cn.velnovex.edog.request.HeadInfoTask;
import cn.velnovex.edog.view.FlowView;
import cn.velnovex.edog.view.RoundImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAutopiaHeadView extends LinearLayout {
	private String userId;
	RoundImageView avatarView;
	TextView nameText;
	ImageView genderIcon;
	TextView levelText;
	TextView locationText;
	TextView followText;
	TextView fansText;
	TextView descText;
	FlowView tagFlow;
	private LayoutInflater inflater;
	String picUrl;
	String userName;
	UserAutopiaActivity activity;
	int levelIndex;
	
	public UserAutopiaHeadView(UserAutopiaActivity activity, String uid, String picUrl, String userName) {
		super(activity);
		userId = uid;
		this.picUrl = picUrl;
		this.userName = userName;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		initViews();
		// The request starts only after initViews, so the child views are bound before the
		// callback is created.
		loadHeadInfo(userId);
	}
	
	public UserAutopiaHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void initViews() {
		inflater.inflate(R.layout.user_autopia_head, this);
		avatarView = (RoundImageView) findViewById(R.id.avatarView);
		nameText = (TextView) findViewById(R.id.nameText);
		locationText = (TextView) findViewById(R.id.locationText);
		descText = (TextView) findViewById(R.id.descriptionText);
		tagFlow = (FlowView) findViewById(R.id.tagFlow);
		genderIcon = (ImageView) findViewById(R.id.genderIcon);
		levelText = (TextView) findViewById(R.id.levelText);
		followText = (TextView) findViewById(R.id.followText);
		fansText = (TextView) findViewById(R.id.fansText);
	}
	
	public void loadHeadInfo(String uid) {
		HeadInfoTask task = new HeadInfoTask(activity, uid, new HeadInfoCallback(this));
		task.execute();
	}
	
	/**
	 * Expects the asset to hold an object under "level" keyed by level numbers as strings. For
	 * user level "3" this reads level.4 and copies its current and total values. It returns null
	 * when the user level or the file text is empty, or when a key is missing and JSONException is
	 * caught. A non-numeric level throws NumberFormatException.
	 */
	public LevelBean getNextLevelBean(String fileName, UserInfo uInfo) {
		String levelStr = readAssetFile(fileName);
		String fromLevel = uInfo.getUser_level();
		if (!TextUtils.isEmpty(fromLevel)) {
			int tempLevel = Integer.parseInt(fromLevel);
			// Evaluated left to right: 3 + 1 gives 4, then + "" gives "4".
			String nextLevel = tempLevel + 1 + "";
			if (!TextUtils.isEmpty(levelStr)) {
				LevelBean bean = new LevelBean();
				try {
					JSONObject json = new JSONObject(levelStr);
					json = (JSONObject) json.opt("level");
					json = json.getJSONObject(nextLevel);
					
					bean.setCurrent(json.getInt("current"));
					bean.setTotal(json.getInt("total"));
			
					return bean;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Joins the lines with no separators. On IOException it returns whatever was read so far,
	 * possibly an empty string, which both callers treat as no data.
	 */
	private String readAssetFile(String fileName) {
		StringBuffer temp = new StringBuffer();
		try {
			InputStream is = activity.getAssets().open(fileName);
			BufferedReader reader = null;
			reader = new BufferedReader(new InputStreamReader(is));
			String line = reader.readLine();
			while (line != null) {
				temp.append(line);
				line = reader.readLine();
			}
			reader.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return temp.toString();
	}

	/**
	 * Same lookup as getNextLevelBean, but it uses the user's own level as the key, so level "3"
	 * reads level.3.
	 */
	public LevelBean getCurrentLevelBean(String fileName, UserInfo uInfo) {
		String levelStr = readAssetFile(fileName);
		String fromLevel = uInfo.getUser_level();
		if (!TextUtils.isEmpty(fromLevel)) {
			int tempLevel = Integer.parseInt(fromLevel);
			String nextLevel = tempLevel + "";
			if (!TextUtils.isEmpty(levelStr)) {
				LevelBean bean = new LevelBean();
				try {
					JSONObject json = new JSONObject(levelStr);
					json = (JSONObject) json.opt("level");
					json = json.getJSONObject(nextLevel);
					
					bean.setCurrent(json.getInt("current"));
					bean.setTotal(json.getInt("total"));
			
					return bean;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
}
