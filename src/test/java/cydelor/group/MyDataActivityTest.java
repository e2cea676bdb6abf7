/*
 * Exercises the profile editor against the local server: each test adds a user to LocalServer
 * state, logs in through Jobs and opens MyDataActivity, then checks the server's user record and
 * the CurrentUserData session after each edit. Nickname and gender edits run on separate screens
 * that the profile starts for a result; each is opened on its own, and answer routes its result
 * back. Avatar picks go through pickFromGallery, with a cursor set on the shadow content resolver
 * supplying the picture's row. Two tests feed a row lacking the path column and check that the
 * screen stays open and that a later gender edit still succeeds without a toast.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnovex.appdata.CurrentUserData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.utils.PictureTakenUtils;
import localserver.LocalServer;
import localserver.State;

/** Edit my profile: nickname, avatar from the gallery, birth year and gender, saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyDataActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		// Runs before any user is added or logged in, so every test starts from the same Jobs
		// setup.
		Jobs.setUp();
	}

	/** Hands the result of the screen the profile asked for back to it. */
	private static void answer(MyDataActivity data, Intent asked, Activity done) {
		// Robolectric matches the request intent against the ones the profile started for a result
		// to recover the request code, so asked must be the exact intent taken from
		// Jobs.nextStarted.
		shadowOf(data).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void aNewNicknameAvatarBirthYearAndGenderAreSaved() throws Exception {
		final State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Old Name");
		me.gender = "0";
		me.account = "driver" + me.uid; // an Autopia number bound earlier
		Jobs.loggedIn(me, "secret1");
		MyAutopiaActivity hub = Robolectric.buildActivity(MyAutopiaActivity.class).setup().get();
		// The hub loads the user's data asynchronously; waiting for the session's bangyou_name to
		// equal the account makes sure the profile opened next can show the bound number.
		Jobs.waitFor(() -> me.account.equals(CurrentUserData.getInstance().bangyou_name));
		hub.findViewById(R.id.relative_myinfo).performClick();
		MyDataActivity data = Jobs.open(Jobs.nextStarted());
		assertEquals(me.account, ((TextView) data.findViewById(R.id.tv_autopia_num)).getText().toString());

		data.findViewById(R.id.rl_my_nickname).performClick();
		// Kept so answer can deliver the nickname screen's result to this request.
		Intent asked = Jobs.nextStarted();
		ModifyMyNickNameActivity nick = Jobs.open(asked);
		((EditText) nick.findViewById(R.id.et_modify_my_nickname)).setText("New Name");
		// The confirm button sets the nickname screen's result, which answer then reads from its
		// shadow.
		nick.findViewById(R.id.imagebutton_right_text).performClick();
		answer(data, asked, nick);
		Jobs.waitFor(() -> "New Name".equals(CurrentUserData.getInstance().nick_name)); // the reply is in
		// The server record changes as well, so the new name was sent and not only kept in the
		// session.
		assertEquals("New Name", me.nick);

		File pics = new File(PictureTakenUtils.FILE_PIC_SCREENSHOT); // a fresh install has none
		// Empties and removes the folder; listFiles is called only when the folder exists, because
		// it returns null otherwise.
		for (File f : pics.exists() ? pics.listFiles() : new File[0]) f.delete();
		pics.delete();
		// A real 40×40 PNG is written under DCIM so that the path returned by the cursor names a
		// decodable file.
		final File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(data.getContentResolver()).setCursor(new BaseCursor() { // the gallery's row of the picture
			@Override
			public boolean moveToFirst() {
				// The single row is always present.
				return true;
			}

			@Override
			public int getColumnIndexOrThrow(String column) {
				// Every column name maps to index 0, so the path lookup succeeds whichever column
				// is asked for.
				return 0;
			}

			@Override
			public String getString(int column) {
				// Any string read returns the PNG's absolute path.
				return photo.getAbsolutePath();
			}

			@Override
			public void close() {
			}
		});
		// setCursor with no URI answers every query, so this content URI reaches the same row.
		pickFromGallery(data, "content://gallery/images/7");
		// Both conditions are needed: requiring a non-empty portrait stops an empty server value
		// from matching an empty upic before the upload is done.
		Jobs.waitFor(() -> !me.portrait.isEmpty() && me.portrait.equals(CurrentUserData.getInstance().upic));
		assertEquals(me.portrait, CurrentUserData.getInstance().upic);

		data.findViewById(R.id.rl_my_age).performClick(); // the year wheel
		data.findViewById(R.id.rl_my_nickname).performClick(); // a tap beside it takes the year shown
		// The non-empty check again keeps two blank values from passing early.
		Jobs.waitFor(() -> !me.birthday.isEmpty() && me.birthday.equals(CurrentUserData.getInstance().birthday));
		assertEquals(me.birthday, CurrentUserData.getInstance().birthday); // read back from the reply

		data.findViewById(R.id.rl_my_gender).performClick();
		asked = Jobs.nextStarted();
		MyGenderActivity gender = Jobs.open(asked);
		// Male is chosen, then the title-bar button confirms and leaves a result for answer.
		gender.findViewById(R.id.rl_male).performClick();
		gender.findViewById(R.id.imagebutton_right).performClick();
		answer(data, asked, gender);
		Jobs.waitFor(() -> "1".equals(me.gender));
		assertEquals("1", me.gender); // 1 is male
	}

	@Test
	public void aGalleryPictureWithoutAFilePathLeavesTheProfileOpen() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Some Name");
		Jobs.loggedIn(me, "secret1");
		MyDataActivity data = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), MyDataActivity.class));
		// With this cursor, the lookup of the path column throws.
		shadowOf(data.getContentResolver()).setCursor(aGalleryRowWithoutData());
		pickFromGallery(data, "content://gallery/images/8");
		// The failed lookup must not finish the profile screen.
		assertFalse(data.isFinishing());
	}

	@Test
	public void aGalleryPictureThatCannotBeReadIsNotSentWithTheNextEdit() throws Exception {
		final State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Some Name");
		me.gender = "0";
		Jobs.loggedIn(me, "secret1");
		MyDataActivity data = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), MyDataActivity.class));
		shadowOf(data.getContentResolver()).setCursor(aGalleryRowWithoutData());
		pickFromGallery(data, "content://gallery/images/9");

		// The gender edit follows the failed pick on the same screen, so the test passes only if
		// this request still succeeds after that pick.
		data.findViewById(R.id.rl_my_gender).performClick();
		Intent asked = Jobs.nextStarted();
		MyGenderActivity gender = Jobs.open(asked);
		gender.findViewById(R.id.rl_male).performClick();
		gender.findViewById(R.id.imagebutton_right).performClick();
		answer(data, asked, gender);
		Jobs.waitFor(() -> "1".equals(me.gender));
		assertEquals("1", me.gender);
		assertNull(Jobs.toastText()); // no "network error"
	}

	/** A gallery row without "_data". */
	private static BaseCursor aGalleryRowWithoutData() {
		return new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndexOrThrow(String column) {
				// Throwing IllegalArgumentException matches the contract of
				// Cursor.getColumnIndexOrThrow for a missing column.
				throw new IllegalArgumentException("column '" + column + "' does not exist");
			}

			@Override
			public void close() {
			}
		};
	}

	/**
	 * Taps the photo row, picks the first choice of the dialog that opens, then answers the
	 * started gallery request with RESULT_OK and the given URI.
	 */
	private static void pickFromGallery(MyDataActivity data, String picture) {
		data.findViewById(R.id.rl_my_photo).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		// With a null convertView, getView builds a fresh row to click, at position 0 with id 0.
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0); // from the gallery
		// getNextStartedActivityForResult takes the request started by the gallery choice, and its
		// intent is what receiveResult matches.
		shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse(picture)));
	}
}
