/*
 * Has no layout. onCreate decodes the file, cuts the largest centred square, shrinks it to 640
 * pixels if it is larger, writes it as a JPEG at quality 90 into the app cache, and finishes with
 * the result in the same call.
 */
package cn.velnovex.edog.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "path" extra to its centre square, at most 640 pixels a side, and
 * returns the cropped file's path under "path" (RESULT_CANCELED when the picture can't be read).
 */
public class CropImageActivity extends Activity {

	private static final int SIDE = 640;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			setResult(RESULT_CANCELED);
		} else {
			// The shorter side sets the square: for 1000×800 the side is 800, the x offset
			// (1000-800)/2 = 100 and the y offset 0.
			int side = Math.min(source.getWidth(), source.getHeight());
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2,
					side, side);
			// Only shrinks: a 500-pixel square stays 500, while an 800 one is scaled to 640.
			Bitmap cropped = side > SIDE ? Bitmap.createScaledBitmap(square, SIDE, SIDE, true) : square;
			// The time in the name gives each crop its own file; nothing here deletes them.
			File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			// try-with-resources closes the stream even when writing throws.
			try (FileOutputStream stream = new FileOutputStream(out)) {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				setResult(RESULT_OK, new Intent().putExtra("path", out.getAbsolutePath()));
			} catch (IOException e) {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
}
