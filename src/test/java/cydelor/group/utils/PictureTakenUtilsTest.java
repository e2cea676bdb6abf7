/*
 * Robolectric checks of PictureTakenUtils: the camera request, saving and scaling bitmaps, and the
 * screenshot path. Before the camera request, a provider is registered under MediaStore.AUTHORITY
 * whose call method answers with the file URI of the path it is given. The bitmap test saves a
 * 2000x1000 bitmap into FILE_PIC_SCREENSHOT. It then decodes that file scaled to a box, compresses
 * it in place, and reads back only the bounds.
 */
package cydelor.group.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** Photos land where the screens read them back, are shown scaled to fit, and are shrunk for upload. */
@RunWith(RobolectricTestRunner.class)
public class PictureTakenUtilsTest {

	/**
	 * With targetSdkVersion 17 the platform hands a camera intent's file to the media scanner
	 * first; here the scanner answers with the file itself.
	 */
	private static void mediaScannerAnswersWithTheFile() {
		// Only call does any work: it wraps the arg path as a file URI under Intent.EXTRA_STREAM.
		// The other overrides are the abstract members a ContentProvider must have, and they
		// answer null or 0.
		ContentProvider scanner = new ContentProvider() {
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				return null;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String s, String[] a) {
				return 0;
			}
		};
		// attachInfo gives the provider the application context and runs its onCreate. Registering
		// it under the media authority then sends content-resolver calls for that authority to it.
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		scanner.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
	}

	@Test
	public void aTakenPhotoIsWrittenToTheFileTheScreensReadBack() {
		mediaScannerAnswersWithTheFile();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The request code passed here must come back on the started intent.
		PictureTakenUtils.takenPhoto(activity, 8);

		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(8, started.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		// EXTRA_OUTPUT must be a file URI whose path is FILE_PIC_SCREENSHOT joined with the static
		// localTempImageFileName read after the call. That way, code that reads this file
		// afterwards finds the photo.
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(new File(PictureTakenUtils.FILE_PIC_SCREENSHOT,
				PictureTakenUtils.localTempImageFileName).getAbsolutePath(), output.getPath());
		assertTrue(PictureTakenUtils.localTempImageFileName.endsWith(".jpg"));
	}

	@Test
	public void picturesAreScaledToFitAndShrunkForUpload() {
		String path = new File(PictureTakenUtils.FILE_PIC_SCREENSHOT, "big.png").getAbsolutePath();
		// A 2:1 bitmap makes each scaling step checkable by exact numbers.
		Bitmap big = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
		assertTrue(PictureTakenUtils.saveBimaptoFile(RuntimeEnvironment.getApplication(), big, path));

		// Fitting 2000x1000 into 100x100: width is the limiting side, 2000/100 is a factor of 20,
		// so the height becomes 1000/20 = 50.
		Bitmap shown = PictureTakenUtils.zoomImage(path, 100, 100);
		assertNotNull(shown);
		assertEquals(100, shown.getWidth());
		assertEquals(50, shown.getHeight());

		// compressImage rewrites the file at the same path. The bounds read next show 2000 shrunk
		// to 800 (factor 2.5), and 1000/2.5 = 400, so the aspect ratio is kept.
		PictureTakenUtils.compressImage(RuntimeEnvironment.getApplication(), path);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates no
		// pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		assertEquals(800, bounds.outWidth);
		assertEquals(400, bounds.outHeight);
	}

	@Test
	public void theScreenshotPathIsOneFileInAnExistingFolder() {
		String shot = PictureTakenUtils.getScreenshotSDPath(RuntimeEnvironment.getApplication());
		// Two calls must give the same path, so the file name is not made fresh on each call.
		assertEquals(shot, PictureTakenUtils.getScreenshotSDPath(RuntimeEnvironment.getApplication()));
		// The parent folder must already exist when the path is handed out.
		assertTrue(new File(shot).getParentFile().isDirectory());
	}
}
