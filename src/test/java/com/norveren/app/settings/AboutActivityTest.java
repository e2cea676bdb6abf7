/*
 * Covers the help-and-about menu and the about page under Robolectric. Started screens are read
 * back from the application shadow. The update offer comes from fields on the CurrentUserData
 * singleton, which outlives each test, so setUp clears version every time and the upgrade test
 * fills version, description, url and constraint before building the page.
 */
package com.norveren.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.velnovex.appdata.CurrentUserData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.sharelogin.model.DialogUtils;

/** Help and about: the version, the update offer, and the pages about the app. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// the upgrade offer survives a change of user: no handshake has offered one here
		CurrentUserData.getInstance().version = "";
	}

	/**
	 * Returns a TextView's text as a String; the id must belong to a TextView, or the cast fails.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void helpAndAboutLeadToTheQuestionsAndToTheAboutPage() {
		HelpAboutActivity menu = Robolectric.buildActivity(HelpAboutActivity.class).setup().get();
		menu.findViewById(R.id.rl_help_item).performClick();
		// Started activities come off the application shadow in the order they were started, one
		// per read.
		assertEquals(FunctionAndQuestionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.rl_about_item).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAnUpgradeTheAppIsCurrentAndTheLinksOpenTheirPages() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// With version empty, the new-version label shows the tv_update_version string instead of
		// an offer.
		assertEquals("Version 1.0", text(about, R.id.tv_about_current_version));
		assertEquals(about.getString(R.string.tv_update_version), text(about, R.id.tv_about_new_version));

		about.findViewById(R.id.tv_autopia_website).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		// Both site links open WebviewActivity and pass the page to load in the load_url extra.
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.app-home.example", web.getStringExtra("load_url"));
		about.findViewById(R.id.tv_user_agreement).performClick();
		assertEquals("http://www.app-home.example/protocol/", shadowOf(app).getNextStartedActivity().getStringExtra("load_url"));
		about.findViewById(R.id.tv_autopia_weixin_traffic).performClick();
		assertEquals(WeiChatLuKuangActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUpgradeFromTheHandshakeIsOfferedAndOpensItsDownload() {
		CurrentUserData me = CurrentUserData.getInstance();
		// All four fields are set before the page is built, because the label already shows the
		// offer right after setup.
		me.version = "2.1";
		me.des = "Faster maps";
		me.url = "www.app-home.example/edog-2.1.apk";
		me.constraint = "0";
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("New version 2.1 available", text(about, R.id.tv_about_new_version));

		about.findViewById(R.id.tv_about_new_version).performClick();
		// The offer dialog is the latest dialog recorded, cast to DialogUtils to reach its content
		// and confirm views.
		DialogUtils dialog = (DialogUtils) ShadowDialog.getLatestDialog();
		assertEquals("Faster maps", ((TextView) dialog.findViewById(R.id.dialog_utils_content)).getText().toString());
		dialog.findViewById(R.id.dialog_utils_dialog_confirm).performClick();

		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.app-home.example/edog-2.1.apk", download.getDataString());
		// Confirming also dismisses the dialog.
		assertTrue(!dialog.isShowing());
	}
}
