/*
 * Shows the about screen with the current app version, a new-version row, and rows that open web
 * pages or another activity. onCreate builds the layout once. onClick first handles the two
 * title-bar buttons, then the content rows, collecting at most one web view Intent and starting it
 * at the end. The new-version row is clickable only when the current user's data names a version.
 * Its dialog either opens the download address or, when the update is forced, shuts the process
 * down.
 */
package com.norveren.app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.offlinemap.center.CTBMapDownloadImpl;
import com.norveren.app.offlinemap.view.NotificationController;
import com.velnovex.appdata.CurrentUserData;

public class AboutActivity extends CTBActivity implements View.OnClickListener {
	private TextView tv_about_version, tv_about_new_version;
	/**
	 * 微官网TextView
	 */
	private TextView tv_autopia_website;
	/**
	 * 微博TextView
	 */
	private TextView tv_autopia_weibo;
	/**
	 * 微信路况TextView
	 */
	private TextView tv_autopia_weixin_traffic;
	/**
	 * 用户协议TextView
	 */
	private TextView tv_user_agreement;
	/**
	 * Kept in a field because the button callbacks are created before the dialog exists and must
	 * still reach it to dismiss it.
	 */
	private DialogUtils updateDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about);
		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		// Both switches run on every click: title-bar ids fall to the second switch's default, and
		// content ids match nothing in the first, so one listener serves all views.
		switch (v.getId()) {
		case R.id.imagebutton_left:// 返回
			TitleBarUtils.leftEvent(this);
			break;
		case R.id.imagebutton_right:// 回首页
			TitleBarUtils.rightEnent(this);
			break;
		}

		// Stays null for rows that show a dialog or start their own activity, so the check at the
		// end launches only the web view rows.
		Intent mIm = null;
		switch (v.getId()) {
		case R.id.tv_about_new_version:
			showUpdateVersionDialog();
			break;
		// 微官网
		case R.id.tv_autopia_website:
			UMengClickAgent.onEvent(this,
					cydelor.group.R.string.umeng_key_main_set_about_web);
			mIm = new Intent(this, WebviewActivity.class);
			mIm.putExtra("load_url", "http://www.app-home.example");
			// The page address and a title string resource id are passed as extras under these two
			// keys.
			mIm.putExtra("tile_res", cydelor.group.R.string.tv_about_us);
			break;
		// 微博
		case R.id.tv_autopia_weibo:
			UMengClickAgent.onEvent(this,
					cydelor.group.R.string.umeng_key_main_set_about_weibo);
			mIm = new Intent(this, WebviewActivity.class);
			mIm.putExtra("load_url", "http://weibo.com/u/1000000000");
			mIm.putExtra("tile_res", cydelor.group.R.string.tv_about_us);
			break;
		// 微信路况
		case R.id.tv_autopia_weixin_traffic:
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_main_set_about_wxlk);
			startActivity(new Intent(this, WeiChatLuKuangActivity.class));
			break;
		// 用户协议
		case R.id.tv_user_agreement:
			mIm = new Intent(this, WebviewActivity.class);
			mIm.putExtra("load_url", "http://www.app-home.example/protocol/");
			mIm.putExtra("tile_res", R.string.tv_user_agreement);
			break;
		default:
			break;
		}
		if (mIm != null)
			startActivity(mIm);
	}

	private void initLayout() {
		setUpTitleBar();
		tv_about_version = (TextView) findViewById(R.id.tv_about_current_version);
		tv_about_new_version = (TextView) findViewById(R.id.tv_about_new_version);
		tv_autopia_website = (TextView) findViewById(R.id.tv_autopia_website);
		tv_autopia_website.setOnClickListener(this);
		tv_autopia_weibo = (TextView) findViewById(R.id.tv_autopia_weibo);
		tv_autopia_weibo.setOnClickListener(this);
		tv_autopia_weixin_traffic = (TextView) findViewById(R.id.tv_autopia_weixin_traffic);
		tv_autopia_weixin_traffic.setOnClickListener(this);
		tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
		tv_user_agreement.setOnClickListener(this);

		CurrentUserData userdata = getCurrentUser();
		// Only this branch sets a click listener on the new-version row; otherwise it shows the
		// up-to-date text and tapping it does nothing.
		if (userdata != null && !TextUtils.isEmpty(userdata.version)) {
			String versionInfo = String.format(
					getString(cydelor.group.R.string.tv_new_version), userdata.version);
			SpannableString spannable = new SpannableString(versionInfo);
			tv_about_new_version.setVisibility(View.VISIBLE);
			// The underline spans the whole formatted text, from 0 to its length.
			spannable.setSpan(new UnderlineSpan(), 0, spannable.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_about_new_version.setText(spannable);
			tv_about_new_version.setTextColor(getResources().getColor(
					R.color.abount_new_version_textcolor));
			tv_about_new_version.setOnClickListener(this);
		} else {
			tv_about_new_version.setText(cydelor.group.R.string.tv_update_version);
			tv_about_new_version.setTextColor(getResources().getColor(
					cydelor.group.R.color.abount_current_version_textcolor));
		}
		tv_about_version.setText(getString(cydelor.group.R.string.tv_autopia_version,
				getAppVersion(this)));
	}

	/**
	 * 设置标题栏
	 * */
	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) this
				.findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) this
				.findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		TextView text_title = (TextView) this.findViewById(R.id.text_title);
		text_title.setText(cydelor.group.R.string.tv_about_us);
	}

	/**
	 * 跳转到公众号
	 * 
	 * @throws Exception
	 */
	public void startActivity() throws Exception {
		// Uses only the first character of the installed app's version name as its major version:
		// for "6.7.3" this gives 6.0, which is not below 5.0, so the intent-URI branch runs. An
		// empty version name makes substring throw, and the method passes that on to its caller.
		if (Float.valueOf(Utils.getVersionName(getApplicationContext(),
				"com.tencent.mm").substring(0, 1)) < 5.0) {
			Intent intent = new Intent();// 创建Intent对象
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri
					.parse("http://weixin.qq.com/r/EXAMPLE_QR_CODE");
			intent.setData(content_url);
			intent.setClassName("com.tencent.mm",
					"com.tencent.mm.ui.qrcode.GetQRCodeInfoUI");// 根据包名和类名定位一个活动
			startActivity(intent);

		} else {
			// The intent URI sets the action, launch flags, target component and one boolean
			// extra; NEW_TASK is added on top of the flags it carries.
			Intent intent = Intent
					.parseUri(
							"#Intent;action=weixinlukuang;launchFlags=0x4000000;component=com.tencent.mm/.ui.LauncherUI;B.LauncherUI_From_Biz_Shortcut=true;end",
							0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		}

	}

	/**
	 * 获取当前版本号
	 */
	public String getAppVersion(Context context) {
		// Returns an empty string, never null, when the package lookup fails or the version name
		// is null or empty, so the result can go straight into a formatted string.
		String version = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// 按当前应用的包名查询包信息，不附加标志
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionName;
			if (version != null && version.length() > 0) {
			} else {
				version = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public void showUpdateVersionDialog() {
		final CurrentUserData userData = getCurrentUser();
		// A null user, a null field or a non-numeric value all throw inside the try and leave
		// constraint at 0, which keeps the update optional.
		int parsedConstraint = 0;
		try {
			parsedConstraint = Integer.parseInt(userData.constraint);
		} catch (Exception e) {
		}
		// Copied into a final local so the anonymous button callback can read it.
		final int constraint = parsedConstraint;
		if (userData != null && userData.version != null) {
			updateDialog = new DialogUtils(this, "软件更新", userData.des,
					new DialogUtils.OnDialogSelectId() {
						@Override
						public void onClick(int whichButton) {
							// Index 1 opens the download address, matching the confirm text set
							// below; index 0 only dismisses, unless constraint is 1, when it first
							// releases the download manager and the notification and then ends the
							// process.
							switch (whichButton) {
							case 0:
								updateDialog.dismiss();
								if (constraint == 1) {
									// 关闭程序
									CTBMapDownloadImpl.getInstances(
											AboutActivity.this).destory();
									NotificationController.getInstace(
											getApplicationContext()).cancel();
									System.exit(0);
								}
								break;
							case 1:
								updateDialog.dismiss();
								String url = userData.url;
								if (!url.startsWith("http://") && !url.startsWith("https://"))
									url = "http://" + url;
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								startActivity(intent);
								break;

							default:
								break;
							}

						}
					}, 0);
			updateDialog.setConfirmText("马上更新");
			// With constraint 1, back presses and outside touches cannot close the dialog, so the
			// user must either update or exit; values other than 0 and 1 set no cancel text.
			if (constraint == 0) {
				updateDialog.setCancelText("以后再说");
			} else if (constraint == 1) {
				updateDialog.setCancelText("退出");
				updateDialog.setCancelable(false);
				updateDialog.setCanceledOnTouchOutside(false);
			}
		} else {
			// Without a version in the user data, only an informational dialog appears, and any
			// button just dismisses it.
			updateDialog = new DialogUtils(this, "检测更新", "当前已经是最新的版本了",
					new DialogUtils.OnDialogSelectId() {
						@Override
						public void onClick(int whichButton) {
							updateDialog.dismiss();
						}
					}, 2);
		}
		updateDialog.setContentGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		updateDialog.show();
	}
}
