/*
 * About screen built on BaseActivity: onCreate inflates the layout into the base frame, configures
 * the title bar, binds the text views, then fills in the version line. Two text views render HTML
 * anchors and use LinkMovementMethod so their links respond to taps, and a third is underlined and
 * passes clicks to AboutLinkListener. The version string comes from the package manager and falls
 * back to empty on any failure.
 */
package cn.velnovex.edog.function.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.utils.Logger;

public class AboutActivity extends BaseActivity {

	/**
	 * Component Definitions
	 */
	private TextView versionText;
	private TextView websiteLink;
	private TextView weiboLink;
	private TextView clickableText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContent(R.layout.about);

		setupToolbar();
		bindViews();
		showVersion();
	}

	private void setupToolbar() {
		showLeftButton();
		setLeftButtonText(R.string.hubdetailsbackbutton);
		setTitle("关于");
		setLeftButtonListener(new AboutBackListener(this));
	}

	private void bindViews() {
		websiteLink = (TextView) findViewById(R.id.website);
		websiteLink
				.setText(Html
						.fromHtml("<font color=\"#417FB8\"><a href=\"http://www.cardock.example\">www.cardock.example</a></color></font>"));
		// LinkMovementMethod is what makes the anchor inside the HTML text react to taps; without
		// it the link only renders.
		websiteLink.setMovementMethod(LinkMovementMethod.getInstance());

		weiboLink = (TextView) findViewById(R.id.weibo);
		weiboLink
				.setText(Html
						.fromHtml("<font color=\"#417FB8\"><a href=\"http://weibo.com/u/1000000000\">示例应用</a></color></font>"));
		weiboLink.setMovementMethod(LinkMovementMethod.getInstance());

		clickableText = (TextView) findViewById(R.id.clickable_text);
		// setFlags replaces all paint flags with the underline flag alone rather than adding it.
		clickableText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		clickableText.setOnClickListener(new AboutLinkListener(this));

		versionText = (TextView) findViewById(R.id.version);
	}

	private void showVersion() {
		if (versionText != null) {
			// Example: versionName 2.1 gives "ver 2.1 beta测试版"; an unavailable version gives "ver
			// beta测试版" with two spaces.
			String appVersion = "ver " + getAppVersion(this) + " beta测试版";
			versionText.setText(appVersion);
		}
	}

	/**
	 * Returns the package's versionName, or an empty string when it is null, empty, or the lookup
	 * throws, in which case the exception is logged.
	 */
	public String getAppVersion(Context context) {
		String version = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			if ((version = packageInfo.versionName) == null
					|| version.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Logger.log("VersionInfo", e);
			return "";
		}
		return version;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back plays the exit animation and still passes the key on to the superclass.
			this.exitWithAnimation();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
