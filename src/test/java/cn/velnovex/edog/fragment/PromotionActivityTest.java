/*
 * Opens PromotionActivity through OldScreens and checks its WebView. It checks the first page
 * loaded, the progress bar following onProgressChanged, and links the client keeps inside the
 * WebView.
 */
package cn.velnovex.edog.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.OldScreens;
import cn.velnovex.edog.testing.SandboxStorage;

/** The campaign page; its links open in the screen, its bar shows the loading. */
@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Test
	public void theCampaignPageLoadsAndItsLinksStayInTheScreen() {
		PromotionActivity page = OldScreens.open(PromotionActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://www.promotion.example/index.php?c=util&m=shunfengche", shadowOf(web).getLastLoadedUrl());

		// At 40 the bar is shown with that progress, and at 100 it is hidden, so 100 marks the end
		// of loading.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, page.progressBar.getVisibility());
		assertEquals(40, page.progressBar.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, page.progressBar.getVisibility());

		// A true return means the client handled the link itself, and the last loaded URL shows it
		// was loaded in this WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.promotion.example/join"));
		assertEquals("http://www.promotion.example/join", shadowOf(web).getLastLoadedUrl());
	}
}
