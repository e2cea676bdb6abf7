/*
 * Screen for writing a short post and sending it with a location or a shared car, and for linking
 * social accounts to post through. onCreate builds the views, then reads the intent extras, which
 * pick a source type and fill the text box, the coordinates and the preview; user settings load
 * only when someone is logged in. Each resume marks the row of the login account and attaches the
 * row listeners. Tapping a row shows a toast, asks through a ConfirmDialog, or opens that
 * platform's login screen with a request code; onActivityResult turns the returned token into a
 * bind task, and onAccountBound then updates the row. The send button starts ShareCarTask for
 * source 105 or SendPositionTask otherwise, then closes the screen.
 */
package cn.velnovex.edog.send;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.account.GetDouBanUserInfo;
import cn.velnovex.edog.account.GetKaixinUserInfo;
import cn.velnovex.edog.account.GetRenRenUserInfo;
import cn.velnovex.edog.account.GetSinaUserInfo;
import cn.velnovex.edog.account.GetTencentUserInfo;
import cn.velnovex.edog.account.GetTencentWeiboUserInfo;
import cn.velnovex.edog.tracking.PageTracker;
import cn.velnovex.edog.request.AccountInfoTask;
import cn.velnovex.edog.request.BindAccountTask;
import cn.velnovex.edog.request.BindSnsAccountTask;
import cn.velnovex.edog.request.SendPositionTask;
import cn.velnovex.edog.request.ShareCarTask;
import cn.velnovex.edog.request.UserSettingsTask;
import cydelor.group.utils.AccountUtils;
import cn.velnovex.edog.util.ConfirmDialog;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.setting.SelectDialog;
import cn.velnovex.edog.setting.SettingDialog;

import org.json.JSONObject;

public class SendSnsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView previewImage;
	private EditText contentEdit;
	TextView countText;

	ImageView sinaIcon;// 新浪
	ImageView tencentWeiboIcon;// 腾讯微博
	ImageView tencentIcon;// 腾讯
	ImageView renrenIcon; //人人
	ImageView doubanIcon; //豆瓣
	ImageView kaixinIcon; //开心
	
	TextView sinaStatusText;
	TextView tencentWeiboStatusText;
	TextView tencentStatusText;
	TextView renrenStatusText;
	TextView doubanStatusText;
	TextView kaixinStatusText;
	
	TextView sinaNameText;
	TextView tencentWeiboNameText;
	TextView tencentNameText;
	TextView renrenNameText;
	TextView doubanNameText;
	TextView kaixinNameText;
	
	RelativeLayout sinaRow;
	private RelativeLayout tencentWeiboRow;
	RelativeLayout tencentRow;
	private RelativeLayout renrenRow;
	private RelativeLayout doubanRow;
	private RelativeLayout kaixinRow;

	private StringBuilder textBuilder;

	private String shareUrl;
	/**
	 * Text built from the extras in readIntentExtras. The send button passes this field, not the
	 * edit box, to the send tasks.
	 */
	String shareText;
	/**
	 * Set only for sources 101 and 103 and passed unchanged to SendPositionTask.
	 */
	private String latitudeE5;
	private String longitudeE5;
	/**
	 * The screen title text, also sent by SendPositionTask as the post title.
	 */
	private String defaultTitle;
	private SettingDialog settingDialog;
	private SelectDialog selectDialog;
	private PoiObject poiObject;
	private String carTitle;
	private String carDescription;
	private String carName;
	private String carImagePath;
	private String carId;
	String from;
	long expireTime;
	ConfirmDialog confirmDialog;
	JSONObject responseJson;
	/**
	 * Number of rows marked as bound or as the login account. refreshBoundAccounts and
	 * onAccountBound raise it, hasBoundAccount reads it, and nothing in this class lowers it.
	 */
	int boundCount = 0;
	/**
	 * Holds this activity and is set first in onCreate. It is the context passed to AccountUtils,
	 * the dialogs and the tasks.
	 */
	public Activity activity;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_send_sns);
		activity = this;
		// initViews must run before readIntentExtras, because that method writes into countText,
		// contentEdit and previewImage.
		initViews();
		readIntentExtras();
		// Settings are loaded only when AccountUtils reports a login. Logged-out users keep
		// whatever the layout shows.
		if (AccountUtils.isLoggedIn(activity)) {
			loadUserSettings();
		}

	}

	private void initViews() {
		setTitleText(getString(R.string.sns_title));
		setRightIcon(R.drawable.refresh_button_selector);

		previewImage = (ImageView)findViewById(R.id.preview_image);
		contentEdit = (EditText)findViewById(R.id.editText);
		// The watcher is added before readIntentExtras calls setText, so it also fires for the
		// initial share text.
		contentEdit.addTextChangedListener(new ContentTextWatcher(this));
		countText =(TextView)findViewById(R.id.count_text);

		sinaIcon = (ImageView)findViewById(R.id.sina_icon);
		tencentWeiboIcon = (ImageView)findViewById(R.id.tencent_weibo_icon);
		tencentIcon = (ImageView)findViewById(R.id.tencent_icon);
		renrenIcon = (ImageView)findViewById(R.id.renren_icon);
		doubanIcon = (ImageView)findViewById(R.id.douban_icon);
		kaixinIcon = (ImageView)findViewById(R.id.kaixin_icon);

		sinaStatusText = (TextView)findViewById(R.id.sina_status_text);
		tencentWeiboStatusText = (TextView)findViewById(R.id.tencent_weibo_status_text);
		tencentStatusText = (TextView)findViewById(R.id.tencent_status_text);
		renrenStatusText = (TextView)findViewById(R.id.renren_status_text);
		doubanStatusText = (TextView)findViewById(R.id.douban_status_text);
		kaixinStatusText = (TextView)findViewById(R.id.kaixin_status_text);
		sinaNameText = (TextView)findViewById(R.id.sina_name_text);
		tencentWeiboNameText = (TextView)findViewById(R.id.tencent_weibo_name_text);
		tencentNameText = (TextView)findViewById(R.id.tencent_name_text);
		renrenNameText = (TextView)findViewById(R.id.renren_name_text);
		doubanNameText = (TextView)findViewById(R.id.douban_name_text);
		kaixinNameText = (TextView)findViewById(R.id.kaixin_name_text);
		sinaRow = (RelativeLayout)findViewById(R.id.sina_row);
		tencentWeiboRow = (RelativeLayout)findViewById(R.id.tencent_weibo_row);
		tencentRow = (RelativeLayout)findViewById(R.id.tencent_row);
		renrenRow = (RelativeLayout)findViewById(R.id.renren_row);
		doubanRow = (RelativeLayout)findViewById(R.id.douban_row);
		kaixinRow = (RelativeLayout)findViewById(R.id.kaixin_row);

	}

	@Override
	protected void onResume() {
		// Paired with PageTracker.onPause in onPause.
		PageTracker.onResume(this);
		// Runs on every resume, including the return from a platform login screen, so the login
		// account's row is marked again each time.
		refreshBoundAccounts();
		// Listeners are attached here rather than in onCreate, and setting the same listener again
		// only replaces it. setRightClickListener routes the title bar's right icon to onClick as
		// well.
		bindClickListeners();
		super.onResume();
	}

	private void readIntentExtras() {
		defaultTitle = getResources().getString(R.string.sns_title);		
		Bundle bundle = getIntent().getExtras();
		// With no extras every field stays null or zero, and a null from skips the whole source
		// switch below.
		if(bundle != null) {
			this.poiObject = bundle.getParcelable("poiObject");
			this.from = bundle.getString("from");
			this.shareUrl = bundle.getString("url");
			this.carDescription = bundle.getString("car_desp");
			this.carImagePath = bundle.getString("car_image");
			this.carId = bundle.getString("car_id");
			this.carName = bundle.getString("car_name");
			this.carTitle = bundle.getString("car_title");
			// Bundle.getLong gives 0 when the "expire" key is absent.
			this.expireTime = bundle.getLong("expire");
		}
		if (from != null && !"".equals(from)) {
			// parseSourceType maps "ShareCarFragment" to 101, "SendPositionFragment" to 103,
			// "ShareCar" to 105, and any other name to 0, which falls to the default branch.
			switch (this.parseSourceType(from)) {
			case 101:
				// For 101 the text combines the url extra with the share_url resource, and no
				// point of interest is passed.
				String url = getResources().getString(R.string.share_url);
				this.shareText = ConfirmDialog
						.buildShareText(null,
								this.shareUrl, url, 101);
				// Coordinates are kept as integer strings in units of 1e-5 degree, for example
				// 39.90923 becomes "3990923". The int cast truncates toward zero.
				// App.instance.lastLocation must be non-null here.
				this.latitudeE5 = "" + (int) (App.instance.lastLocation.getLatitude() * 1E5);
				this.longitudeE5 = ""
						+ (int) (App.instance.lastLocation.getLongitude() * 1E5);

				if (shareText != null && !"".equals(this.textBuilder)) {
					countText.setText(remainingCharsText(shareText));
					contentEdit.setText(shareText,TextView.BufferType.EDITABLE);
				}
				break;
			case 103:
				// For 103 a passed point of interest wins. Only without one are the coordinates
				// taken from the last location fix.
				if (this.poiObject != null) {
					this.latitudeE5 = ""
							+ (int) (poiObject.getLocation().latitude * 1E5);
					this.longitudeE5 = ""
							+ (int) (poiObject.getLocation()
									.longitude * 1E5);

				} else {
					this.latitudeE5 = ""
							+ (int) (App.instance.lastLocation.getLatitude() * 1E5);
					this.longitudeE5 = ""
							+ (int) (App.instance.lastLocation.getLongitude() * 1E5);
				}
				this.shareText = ConfirmDialog
						.buildShareText(poiObject, this.shareUrl,
								null, 103);
				if (shareText != null && !"".equals(shareText)) {
					countText.setText(remainingCharsText(shareText));
					contentEdit.setText(shareText,TextView.BufferType.EDITABLE);
				}
				break;
			// For 105 the text is built from the car description, and the car image file is shown
			// as the preview.
			case 105:
				this.shareText = ConfirmDialog
				.buildShareText(poiObject, this.shareUrl,
						this.carDescription, 105);
				if (this.shareText != null && !"".equals(this.shareText)) {
					countText.setText(this.remainingCharsText(shareText));
					contentEdit.setText(shareText,TextView.BufferType.EDITABLE);
					// BitmapFactory.decodeFile returns null when the file can't be decoded, and
					// setImageBitmap(null) then leaves the preview empty.
					Bitmap bitmap = BitmapFactory.decodeFile(this.carImagePath);
					previewImage.setImageBitmap(bitmap);
				}
				break;
			// Any other source builds its text as for 103, but only when a point of interest was
			// passed; otherwise nothing is filled in.
			default:
				if (this.poiObject != null) {
					shareText = ConfirmDialog
							.buildShareText(poiObject, this.shareUrl,
									null, 103);
					if (shareText != null && !"".equals(shareText)) {
						countText.setText(remainingCharsText(shareText));
						contentEdit.setText(shareText,TextView.BufferType.EDITABLE);
					}
					break;
				}
			}

		}
	}
	/**
	 * Counts down from 140. "hello" has length 5, so the result is "135字"; a 150-char text gives
	 * "-10字". The subtraction runs before the concatenation because they are evaluated left to
	 * right. A null text gives "0字".
	 */
	String remainingCharsText(String shareText) {
		if (shareText == null || " ".equals(shareText))
			return "0字";
		return 140 - shareText.length() + "字";
	}

	/**
	 * Login mode 2 with platform 2 marks the Sina row, and platform 4 marks the Tencent row. Any
	 * other platform changes nothing.
	 */
	private void refreshBoundAccounts() {
		if (AccountUtils.isLoggedIn(activity)
				&& AccountUtils.getLoginMode(activity) == 2) {
			int userbind = AccountUtils.getLoginPlatform(activity);

			if (userbind == 2) {
				sinaNameText.setText(AccountUtils.getLoginUser(activity).getUname());
				sinaStatusText.setText(R.string.have_put_in);
				sinaStatusText.setTextColor(getResources()
						.getColor(R.color.blackgray));
				sinaIcon.setImageResource(R.drawable.weibo);
				boundCount++;
			} else if (userbind == 4) {
				tencentNameText.setText(AccountUtils.getLoginUser(activity)
						.getUname());
				tencentStatusText.setText(R.string.have_put_in);
				tencentStatusText.setTextColor(getResources().getColor(
						R.color.red));
				tencentIcon.setImageResource(R.drawable.qq);
				boundCount++;
			}

		}

	}

	private void bindClickListeners() {
		this.sinaRow.setOnClickListener(this);
		this.tencentRow.setOnClickListener(this);
		this.tencentWeiboRow.setOnClickListener(this);
		this.renrenRow.setOnClickListener(this);
		this.doubanRow.setOnClickListener(this);
		this.kaixinRow.setOnClickListener(this);
        setRightClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Request codes stand for one platform each and are shared by onActivityResult,
		// startAccountTask and onAccountBound: 2 Sina, 3 Tencent Weibo, 4 Tencent, 5 Kaixin, 6
		// Renren, 7 Douban.
		switch (v.getId()) {
		case R.id.sina_row:
			// Sina has three outcomes. If the user is logged in through Sina itself, it can't be
			// bound again and a toast is shown. If the user is logged in another way and a Sina
			// account is already bound, a ConfirmDialog asks first. In every other case the Sina
			// login screen opens.
			if (AccountUtils.isLoggedIn(activity)) {
				if (AccountUtils.getLoginMode(activity) == 2) {
					int userType = AccountUtils.getLoginPlatform(activity);
					// 已用新浪账户登录
					if (userType == 2) {
						ToastUtil.show(R.string.cant_bind, 1000);
						return;
					} else {
						// 已绑定其他新浪账户
						if (!TextUtils.isEmpty(AccountUtils.getSinaAccount(activity)
								.getUserbind())) {
							confirmDialog = new ConfirmDialog(activity, activity
									.getString(R.string.bind_account), activity
									.getString(R.string.bind_other_account),
									null, new SinaClickCallback(this));
							confirmDialog.show();
							return;
						} else {
							startActivityForResult(new Intent(this,GetSinaUserInfo.class),2);
						}
					}
				} else {
					startActivityForResult(new Intent(this,
							GetSinaUserInfo.class), 2);
					return;
				}
			} else {
				startActivityForResult(new Intent(this, GetSinaUserInfo.class),
						2);
				return;
			}
			break;
		case R.id.tencent_weibo_row:
			// Tencent Weibo, Renren, Douban and Kaixin skip the login checks. They only ask for
			// confirmation when an account of that kind is already bound.
			if (!TextUtils.isEmpty(AccountUtils.getTencentWeiboAccount(activity).getUserbind())) {
				confirmDialog = new ConfirmDialog(activity, activity
						.getString(R.string.bind_account), activity
						.getString(R.string.bind_other_account), null, new TencentWeiboClickCallback(this));
				confirmDialog.show();
			} else {
				startActivityForResult(new Intent(this,
						GetTencentWeiboUserInfo.class),
						3);
			}
			break;
		case R.id.tencent_row:
			// Follows the same three outcomes as the Sina case, keyed on platform 4. Every branch
			// returns, so control never reaches the Renren case below.
			if (AccountUtils.isLoggedIn(activity)) {
				if (AccountUtils.getLoginMode(activity) == 2) {
					int userType = AccountUtils.getLoginPlatform(activity);
					// 已用腾讯账户登录
					if (userType == 4) {
						ToastUtil.show(R.string.cant_bind, 1000);							return;
					} else {
						// 已绑定其他腾讯账户
						if (!TextUtils.isEmpty(AccountUtils.getTencentAccount(activity)
								.getUserbind())) {
							confirmDialog = new ConfirmDialog(activity, activity
									.getString(R.string.bind_account), activity
									.getString(R.string.bind_other_account),
									null, new TencentClickCallback(this));
							confirmDialog.show();
							return;
						} else {
							startActivityForResult(new Intent(this,
									GetTencentUserInfo.class),
									4);
							return;
						}
					}

				} else {
					startActivityForResult(new Intent(this,
							GetTencentUserInfo.class), 4);
					return;
				}
			} else {
				startActivityForResult(new Intent(this,
						GetTencentUserInfo.class), 4);
				return;
			}
		case R.id.renren_row:
			if (!TextUtils.isEmpty(AccountUtils.getRenrenAccount(activity).getUserbind())) {
				confirmDialog = new ConfirmDialog(activity, activity
						.getString(R.string.bind_account), activity
						.getString(R.string.bind_other_account), null, new RenrenClickCallback(this));
				confirmDialog.show();
			} else {
				startActivityForResult(new Intent(this,
						GetRenRenUserInfo.class),
						6);
			}
			break;
		case R.id.douban_row:
			if (!TextUtils.isEmpty(AccountUtils.getDoubanAccount(activity).getUserbind())) {
				confirmDialog = new ConfirmDialog(activity, activity
						.getString(R.string.bind_account), activity
						.getString(R.string.bind_other_account), null, new DoubanClickCallback(this));
				confirmDialog.show();
			} else {
				startActivityForResult(new Intent(this,
						GetDouBanUserInfo.class),
						7);
			}
			break;
		case R.id.kaixin_row:
			if (!TextUtils.isEmpty(AccountUtils.getKaixinAccount(activity).getUserbind())) {
				confirmDialog = new ConfirmDialog(activity, activity
						.getString(R.string.bind_account), activity
						.getString(R.string.bind_other_account), null, new KaixinClickCallback(this));
				confirmDialog.show();
			} else {
				startActivityForResult(new Intent(this,
						GetKaixinUserInfo.class),
						5);
			}
			break;
			
		case R.id.send_button:
			PageTracker.onEvent(activity, R.string.click_send_button);
			// A null from counts as source 0 and takes the SendPositionTask branch.
			int sourceType = from == null ? 0 : this.parseSourceType(from);
			if (sourceType == 105) {
				// For 105 the car id, the share text and the car title go to ShareCarTask, with an
				// empty first argument.
				new ShareCarTask("", this.carId,
						this.shareText, this.carTitle,
						new ShareCarResultCallback(this)).execute();
			} else {
				new SendPositionTask(this.shareText,
						this.shareUrl, this.latitudeE5,
						this.longitudeE5, this.defaultTitle,
						new SendResultCallback(this)).execute();
			}
			// The screen closes right after the task is started, without waiting for it. Its
			// outcome reaches only the callback object.
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts an account info request for one request code, with that platform's bind callback.
	 * Codes outside 2 to 7 do nothing.
	 */
	final void startAccountTask(int userType) {
		switch (userType) {
		case 2:		
			new AccountInfoTask(SendSnsActivity.this,userType,new SinaBindCallback(this)).execute();
			break;
		case 3:		
			new AccountInfoTask(SendSnsActivity.this,userType,new TencentWeiboBindCallback(this)).execute();
			break;
		case 4:		
			new AccountInfoTask(SendSnsActivity.this,userType,new TencentBindCallback(this)).execute();
			break;
		case 6:		
			new AccountInfoTask(SendSnsActivity.this,userType,new RenrenBindCallback(this)).execute();
			break;
		case 7:		
			new AccountInfoTask(SendSnsActivity.this,userType,new DoubanBindCallback(this)).execute();
			break;
		case 5:		
			new AccountInfoTask(SendSnsActivity.this,userType,new KaixinBindCallback(this)).execute();
			break;
		default:
			break;
		}
	}

	// 101: 分享车辆位置, 103: 发送位置, 105: 分享车辆
	private int parseSourceType(String from) {
		int type = 0;
		if (from.equals("ShareCarFragment")) {
			type = 101;
		} else if (from.equals("SendPositionFragment")) {
			type = 103;
		}
		else if (from.equals("ShareCar")) {
			type = 105;
		}
		return type;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		if (resultCode == Activity.RESULT_OK) {
			// bindSnsAccount is used when the user is logged in, or for the platforms that are
			// never login methods (3, 5, 6, 7). Only a logged-out user returning from Sina (2) or
			// Tencent (4) reaches the BindAccountTask below.
			if (AccountUtils.isLoggedIn(activity)||requestCode == 3||requestCode==6||requestCode==5||requestCode==7) {
				bindSnsAccount(i.getStringExtra("uid"), requestCode,
						i.getStringExtra("token"),i.getStringExtra("refresToken"), i.getStringExtra("expiresTime"));
				return;
			}
			// The request code is sent as the platform string, for example 2 becomes "2".
			new BindAccountTask(this, i.getStringExtra("token"), requestCode+ "", i.getStringExtra("uid"),i.getStringExtra("expiresTime"),
					new BindResultCallback(this,requestCode))
					.execute();
		}
	}

	private void showSettingDialog(int setting) {
		settingDialog = new SettingDialog(activity, setting);
		settingDialog.show();
	}

	private void bindSnsAccount(String uid, int type, String token,String refreshToken,
			String expires_time) {
		// The platform code travels as a string to the task and as an int to BindSnsCallback.
		new BindSnsAccountTask(this, uid, type + "", token,refreshToken,expires_time, new BindSnsCallback(this,type)).execute();
	}

	/**
	 * Marks one platform's row as bound: it shows the stored user name and the bound status,
	 * selects the row, sets the icon and raises boundCount. Codes 2, 3 and 4 also open a
	 * SelectDialog with the code as a string, while 5, 6 and 7 open a SettingDialog with the int
	 * code. Other codes are ignored.
	 */
	final void onAccountBound(int type) {
		if (type == 2) {
			showSelectDialog("2");
			sinaNameText
					.setText(AccountUtils.getSinaAccount(activity).getUname());
			sinaStatusText.setText(R.string.have_bound);
			sinaStatusText.setTextColor(getResources().getColor(
					R.color.red));
			sinaRow.setSelected(true);
			sinaIcon.setImageResource(R.drawable.weibo);
			boundCount++;
		}else if (type == 3) {
			showSelectDialog("3");
			tencentWeiboNameText.setText(AccountUtils.getTencentWeiboAccount(
					activity).getUname());
			tencentWeiboStatusText.setText(R.string.have_bound);
			tencentWeiboStatusText.setTextColor(getResources().getColor(
					R.color.red));
			tencentWeiboRow.setSelected(true);
			tencentWeiboIcon.setImageResource(R.drawable.qq_weibo);
			boundCount++;
		} else if (type == 4) {
			showSelectDialog("4");
			tencentNameText.setText(AccountUtils.getTencentAccount(activity).getUname());
			tencentStatusText.setText(R.string.have_bound);
			tencentStatusText.setTextColor(getResources().getColor(
					R.color.red));
			tencentRow.setSelected(true);
			tencentIcon.setImageResource(R.drawable.qq);
			boundCount++;
		}else if (type == 7) {
			showSettingDialog(7);
			doubanNameText.setText(AccountUtils.getDoubanAccount(activity)
					.getUname());
			doubanStatusText.setText(R.string.have_bound);
			doubanStatusText.setTextColor(getResources().getColor(
					R.color.red));
			doubanIcon.setImageResource(R.drawable.douban);
			doubanRow.setSelected(true);
			boundCount++;
		}else if (type == 6) {
			showSettingDialog(6);
			renrenNameText.setText(AccountUtils.getRenrenAccount(activity)
					.getUname());
			renrenStatusText.setText(R.string.have_bound);
			renrenStatusText.setTextColor(getResources().getColor(
					R.color.red));
			renrenIcon.setImageResource(R.drawable.renren);
			renrenRow.setSelected(true);
			boundCount++;
		}else if (type == 5) {
			showSettingDialog(5);
			kaixinNameText.setText(AccountUtils.getKaixinAccount(activity)
					.getUname());
			kaixinStatusText.setText(R.string.have_bound);
			kaixinIcon.setImageResource(R.drawable.kaixin);
			kaixinStatusText.setTextColor(getResources().getColor(
					R.color.red));
			kaixinRow.setSelected(true);
			boundCount++;
		}
	}

	/**
	 * True once at least one row has been marked, for example after a single successful bind.
	 */
	final boolean hasBoundAccount() {
		return boundCount > 0;
	}

	final void loadUserSettings() {
		// UserSettingsCallback receives the result and has access to this activity.
		new UserSettingsTask(new UserSettingsCallback(this)).execute();
	}

	private void showSelectDialog(String param) {
		selectDialog = new SelectDialog(SendSnsActivity.this, param);
		selectDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
}
