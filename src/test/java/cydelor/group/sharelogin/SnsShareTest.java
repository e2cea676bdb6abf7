package cydelor.group.sharelogin;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.MyZoneActivity;
import cydelor.group.R;
import cydelor.group.sharelogin.fragment.SnsShareFragment;
import cydelor.group.sharelogin.model.SnsShareParam;
import cydelor.group.utils.PictureTakenUtils;
import localserver.LocalServer;
import localserver.State;

/** Job 74: post a text to every bound SNS account. */
@RunWith(RobolectricTestRunner.class)
public class SnsShareTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	@Test
	public void theTextGoesToTheBoundWeiboAccount() throws Exception {
		State.User u = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Poster");
		State.SnsBind weibo = new State.SnsBind();
		weibo.platformId = "2";
		weibo.openid = "sina-poster";
		weibo.nick = "Weibo Poster";
		u.sns.put("2", weibo);
		Jobs.loggedIn(u, "secret1");
		MyZoneActivity host = Robolectric.buildActivity(MyZoneActivity.class).setup().get();
		FileOutputStream shot = new FileOutputStream(PictureTakenUtils.getScreenshotSDPath(host));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, shot);
		shot.close(); // the map screen has saved the picture of the event
		SnsShareParam event = new SnsShareParam();
		event.shareTitle = "Jam";
		event.shareContent = "A jam on the ring road";
		event.shareUrl = "http://www.share-site.example/post/index.php/point/index/7";

		final SnsShareFragment sns = SnsShareFragment.getInstance("share_event", event);
		sns.show(host.getSupportFragmentManager(), "shareSns");
		Jobs.waitFor(() -> sns.getView() != null
				&& ((CheckBox) sns.getView().findViewById(R.id.cb_sinaweibo)).isChecked());
		View v = sns.getView();
		((EditText) v.findViewById(R.id.et_sendsnscontent)).setText("Avoid the ring road");
		v.findViewById(R.id.tv_send_request).performClick();
		final String uid = u.uid;
		Jobs.waitFor(() -> posted(uid) != null);

		assertTrue(posted(uid)[1], posted(uid)[1].equals("wbshare:2"));
		assertTrue(posted(uid)[2], posted(uid)[2].contains("Avoid the ring road"));
	}

	private static String[] posted(String uid) {
		synchronized (LocalServer.state()) {
			for (String[] p : LocalServer.state().uploads) {
				if (p[0].equals(uid) && p[1].startsWith("wbshare")) {
					return p;
				}
			}
		}
		return null;
	}
}
