/*
 * The user's personal hub screen. onCreate picks the grid column count from the physical screen
 * size, wires the click targets, and starts HeadInfoTask for the current uid. Each onResume
 * refreshes the login prompt, gold, nickname, level and experience bar from AccountUtils, and
 * shows an update dialog when the static needRefresh flag is set. Clicks open sub-screens; request
 * codes 26, 90 and 120 come back through onActivityResult, which updates the avatar and nickname,
 * the car image, or the gold. Level thresholds come from the level.json asset, which is read and
 * parsed on every lookup.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.account.LoginActivity;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.data.local.AccountHolder;
import cn.velnovex.edog.model.LevelBean;
import cn.velnovex.edog.model.User;
import cn.velnovex.edog.model.UserInfo;
import cn.velnovex.edog.report.ImageUtils;
import cn.velnovex.edog.request.HeadInfoTask;
import cn.velnovex.edog.setting.AccountShareActivity;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.ConfirmDialog;
import cn.velnovex.edog.view.FlowView;
import cn.velnovex.edog.view.RoundImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAutopiaActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This is static, so it is shared across instances and readable elsewhere. initScreenMetrics
	 * raises it to 4 on large screens, and nothing here sets it back to 3.
	 */
	public static int gridColumns = 3;
	/**
	 * A static flag that onResume consumes: it is cleared before the dialog is shown, so the
	 * dialog appears once. onDestroy clears it too.
	 */
	public static boolean needRefresh = false;

	private String portraitUrl;
	private String newNickName;

	ConfirmDialog dialog;

	RoundImageView avatarView;
	TextView nickText;
	TextView goldText;
	TextView levelText;
	FlowView expView;

	private RelativeLayout avatarLayout;

	ImageView carImage;
	private RelativeLayout carLayout;
	private RelativeLayout goldLayout;
	private RelativeLayout rankLayout;
	private RelativeLayout groupLayout;
	private RelativeLayout awardLayout;
	private RelativeLayout shareLayout;

	private Button loginButton;
	private RelativeLayout loginPrompt;

	/**
	 * Experience points parsed in onResume and used to fill the progress bar.
	 */
	int experience;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_myautopia);
		setHeaderTitle(R.string.myautopia_header_title);

		initScreenMetrics();
		initViews();
		loadUserData();
	}

	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height are converted to inches by dividing pixels by dpi, and the diagonal is
		// computed with Pythagoras. Example: 1080 px and 1920 px at 400 dpi give 2.7 and 4.8
		// inches, and sqrt(7.29 + 23.04) ≈ 5.51, so the grid stays at 3 columns.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		// 屏幕尺寸
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		Log.e("mytest", "screenInches-->" + screenInches);
		if (screenInches > 5.6) {
			gridColumns = 4;
		}
	}

	private void initViews() {
		avatarView = (RoundImageView) findViewById(R.id.profile_icon);
		avatarView.setOnClickListener(this);

		nickText = (TextView) findViewById(R.id.nick_name);
		goldText = (TextView) findViewById(R.id.gold);
		levelText = (TextView) findViewById(R.id.level);
		expView = (FlowView) findViewById(R.id.experience_info);

		avatarLayout = (RelativeLayout) findViewById(R.id.profile_iconandname);
		avatarLayout.setOnClickListener(this);

		carImage = (ImageView) findViewById(R.id.car_image);
		carLayout = (RelativeLayout) findViewById(R.id.car_layout);
		carLayout.setOnClickListener(this);

		goldLayout = (RelativeLayout) findViewById(R.id.getgold);
		goldLayout.setOnClickListener(this);

		rankLayout = (RelativeLayout) findViewById(R.id.rank);
		rankLayout.setOnClickListener(this);

		groupLayout = (RelativeLayout) findViewById(R.id.mygroups);
		groupLayout.setOnClickListener(this);

		awardLayout = (RelativeLayout) findViewById(R.id.award_layout);
		awardLayout.setOnClickListener(this);

		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(this);

		loginPrompt = (RelativeLayout) findViewById(R.id.login_layout);
		loginButton = (Button) findViewById(R.id.launch_login);
		loginButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
		Log.d("mytest", "gold2-->" + AccountUtils.getUserInfo(this).getGold());
		// The flag is reset before the dialog is shown, so a later resume does not show it again.
		if (needRefresh) {
			needRefresh = false;
			dialog = new ConfirmDialog(this, getString(R.string.autopia_update_title), getString(R.string.autopia_update_content),
					new LoginDialogCallback(this), 2);
			dialog.show();
		}

		if (AccountUtils.isLoggedIn(this)) {
			loginPrompt.setVisibility(View.GONE);
			UserInfo user = AccountUtils.getUserInfo(this);
			// When UserInfo has a uid, gold, nickname and experience come from it. Otherwise they
			// come from the User object.
			if (!TextUtils.isEmpty(user.getUid())) {
				goldText.setText(user.getGold());

				if(!AccountUtils.isLoggedIn(context)) {
					nickText.setText(getString(R.string.no_nick));
				} else {
					nickText.setText(user.getNick_name());
				}
				
				if (TextUtils.isEmpty(user.getExperience())) {
					experience = 0;
				} else {
					// Integer.parseInt throws NumberFormatException if the stored experience is
					// not numeric.
					experience = Integer.parseInt(user.getExperience());
				}

			} else {
				User user2 = AccountUtils.getUser(this);
				goldText.setText(user2.getGold());
				if(!AccountUtils.isLoggedIn(context)) {
					nickText.setText(getString(R.string.no_nick));
				} else {
					nickText.setText(user2.getUname());
				}

				if (TextUtils.isEmpty(user2.getExperience())) {
					experience = 0;
				} else {
					experience = Integer.parseInt(user2.getExperience());
				}

			}
			// In both branches, the level text and both level lookups use UserInfo.
			levelText.setText(user.getUser_level());
			// The result is null when the user level is empty, the asset is empty, or the JSON has
			// no entry for the next level. In that case the bar is left as it was.
			LevelBean nextLevelBean = getNextLevel("level.json", user);
			if (nextLevelBean != null) {
				int nextTotal = nextLevelBean.getTotal();

				LevelBean currentLevelBean = getCurrentLevel("level.json", user);
				int currentTotal = currentLevelBean.getTotal();
				// If experience was read as 0 (possibly from User), it is read again from
				// UserInfo.
				if (experience == 0) {
					if (!TextUtils.isEmpty(user.getExperience())) {
						experience = Integer.parseInt(user.getExperience());
					}
				}
				// Progress is shown relative to the current level's threshold. Example: current
				// total 100, next total 250, experience 160 gives setProgress(60, 150). When
				// gained is 0 or less, the bar is not touched.
				int gained = experience - currentTotal;
				if (gained > 0) {
					expView.setProgress(experience - currentTotal, nextTotal - currentTotal);
				}
			}
		} else {
			loginPrompt.setVisibility(View.VISIBLE);
			nickText.setText(getString(R.string.no_nick));
			expView.setProgress(0, 0);
		}
		// A nickname returned from the profile screen overrides the account value, so the edited
		// name survives this refresh.
		if(!TextUtils.isEmpty(newNickName)) {
			nickText.setText(newNickName);
		}
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.launch_login:
			PageTracker.onEvent(context, R.string.ma_click_login);
			startActivity(new Intent(this, LoginActivity.class));
			break;

		// Tapping the avatar and tapping the avatar-and-name row both open MyDataActivity with
		// request code 26, passing the current portraitUrl and the displayed nickname. Only the
		// row tap logs an event.
		case R.id.profile_icon:
			Intent intent10 = new Intent(this, MyDataActivity.class);
			intent10.putExtra("portraiturl", portraitUrl);
			intent10.putExtra("nickname", nickText.getText());
			startActivityForResult(intent10, 26);
			break;

		case R.id.profile_iconandname:
			PageTracker.onEvent(context, R.string.ma_click_profile);
			Intent intent2 = new Intent(this, MyDataActivity.class);
			intent2.putExtra("portraiturl", portraitUrl);
			intent2.putExtra("nickname", nickText.getText());
			startActivityForResult(intent2, 26);
			break;

		case R.id.car_layout:
			PageTracker.onEvent(context, R.string.ma_click_car);
			Intent intent3 = new Intent(this, MyCarActivity.class);
			startActivityForResult(intent3, 90);
			break;

		case R.id.getgold:
			PageTracker.onEvent(context, R.string.ma_click_gold_area);
			Intent intent4 = new Intent(this, MyAutopiaGetGoldActivity.class);
			startActivityForResult(intent4, 120);
			break;

		case R.id.rank:
			PageTracker.onEvent(context, R.string.ma_click_rank);
			Intent intent5 = new Intent(this, MyRankingActivity.class);
			startActivity(intent5);
			break;

		case R.id.mygroups:
			PageTracker.onEvent(context, R.string.ma_click_topic);
			Intent intent6 = new Intent(this, MyAutopiaGroupActivity.class);
			startActivity(intent6);
			break;

		case R.id.award_layout:
			PageTracker.onEvent(context, R.string.ma_click_exchange);
			Intent intent7 = new Intent(this, ExchangeAwardActivity.class);
			startActivity(intent7);
			break;

		case R.id.share_layout:
			Intent intent8 = new Intent(this, AccountShareActivity.class);
			startActivity(intent8);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Either the open dialog is dismissed or the activity finishes, and super.onBackPressed
		// runs in both cases.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			finish();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static flag is cleared here as well, so a later instance does not show the update
		// dialog because of a leftover value.
		needRefresh = false;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * The uid comes from the logged-in user, or else from AccountHolder. The task reports back
	 * through a UserLoadCallback bound to this activity.
	 */
	private void loadUserData() {
		String uid = "";

		if (AccountUtils.isLoggedIn(this)) {
			uid = AccountUtils.getUser(this).getUid();
		} else {
			uid = AccountHolder.getInstance().uid;
		}

		new HeadInfoTask(this, uid, new UserLoadCallback(this)).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// image_url is treated as a file path. It is decoded and passed to ImageUtils.scaleBitmap
		// with 60, 60, and the view is cleared to null before the new bitmap is set.
		if (requestCode == 26 && resultCode == RESULT_OK && data != null) {
			portraitUrl = data.getStringExtra("image_url");
			if(!TextUtils.isEmpty(portraitUrl)) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				Bitmap bitmap = BitmapFactory.decodeFile(portraitUrl, opt);
				Bitmap bitmap2 = ImageUtils.scaleBitmap(portraitUrl, bitmap, 60, 60);
				avatarView.setImageBitmap(null);
				avatarView.setImageBitmap(bitmap2);	
			}
			
			newNickName = data.getStringExtra("nick_name");
			if(!TextUtils.isEmpty(newNickName)) {
				nickText.setText(newNickName);	
			}
		}
		// Request 90 does not use the returned intent; the car bitmap is read from AccountUtils.
		if (requestCode == 90 && resultCode == RESULT_OK) {
			Log.d("mytest", "requestCode-->");
			Bitmap bitmap = AccountUtils.getCarBitmap();
			carImage.setImageBitmap(bitmap);
		}
		// The gold value is read again from the stored user info after the gold screen returns.
		if (requestCode == 120 && resultCode == RESULT_OK) {
			Log.d("mytest", "gold1-->" + AccountUtils.getUserInfo(this).getGold());
			goldText.setText(AccountUtils.getUserInfo(this).getGold());
		}
	}

	/**
	 * Parsing the level and converting it back to a string normalizes the key, for example "05"
	 * becomes "5", before looking up level.<n> in the JSON. It returns null when the level or the
	 * asset text is empty, or when a JSONException is caught. A non-numeric level makes parseInt
	 * throw.
	 */
	public LevelBean getCurrentLevel(String assetName, UserInfo user) {
		String assetText = readAssetText(assetName);
		String userLevel = user.getUser_level();
		if (!TextUtils.isEmpty(userLevel)) {
			String currentLevel = "" + Integer.parseInt(userLevel);
			if (!TextUtils.isEmpty(assetText)) {
				try {
					JSONObject jsonObject = new JSONObject(assetText);
					JSONObject jsonObject2 = (JSONObject) jsonObject.opt("level");
					JSONObject jsonObject3 = jsonObject2.getJSONObject(currentLevel);
					LevelBean levelBean = new LevelBean();
					levelBean.setCurrent(jsonObject3.getInt("current"));
					levelBean.setTotal(jsonObject3.getInt("total"));
					return levelBean;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Works like getCurrentLevel but looks up the next key, so level "3" reads entry "4". At a
	 * level with no next entry, getJSONObject throws JSONException, which is caught, and the
	 * method returns null.
	 */
	public LevelBean getNextLevel(String assetName, UserInfo user) {
		String assetText = readAssetText(assetName);
		String userLevel = user.getUser_level();
		if (!TextUtils.isEmpty(userLevel)) {
			String nextLevel = "" + (Integer.parseInt(userLevel) + 1);
			if (!TextUtils.isEmpty(assetText)) {
				try {
					JSONObject jsonObject = new JSONObject(assetText);
					JSONObject jsonObject2 = (JSONObject) jsonObject.opt("level");
					JSONObject jsonObject3 = jsonObject2.getJSONObject(nextLevel);
					LevelBean levelBean = new LevelBean();
					levelBean.setCurrent(jsonObject3.getInt("current"));
					levelBean.setTotal(jsonObject3.getInt("total"));
					return levelBean;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Lines are joined without separators, which does not change how JSON is parsed. On
	 * IOException, whatever was read so far is returned, possibly "", and the callers treat empty
	 * text as no data.
	 */
	private String readAssetText(String assetName) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStream assetStream = context.getAssets().open(assetName);
			BufferedReader br = new BufferedReader(new InputStreamReader(assetStream));
			String text = br.readLine();
			while (text != null) {
				sb.append(text);
				text = br.readLine();
			}
			br.close();
			assetStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
