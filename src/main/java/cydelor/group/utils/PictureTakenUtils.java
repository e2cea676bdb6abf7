/*
 * Helpers for pictures on external storage. takenPhoto and selectImageForGallery start the camera
 * or the gallery for a result. The decode helpers load a file into memory at reduced size:
 * getSamllBitmap decodes the bounds first and then samples down through calculateInSampleSize.
 * zoomImage and compressImage build on it, scale the sampled bitmap exactly, and recycle any
 * bitmap they do not return. takenPhoto records the chosen file name in the static
 * localTempImageFileName, which the caller reads back when the camera result arrives, so a second
 * takenPhoto before that result overwrites it.
 */
package cydelor.group.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photos taken with the camera or picked from the gallery, and the one screenshot file that
 * shares use.
 */
public class PictureTakenUtils {

	/** 拍照与截屏图片的目录 */
	public static final String FILE_PIC_SCREENSHOT = Environment
			.getExternalStorageDirectory().getPath() + "/norveren/images/pic";

	/** 截屏图片的文件名 */
	private static final String SCREENSHOT_NAME = "screenshot.png";

	/** Name of the last photo taken into FILE_PIC_SCREENSHOT (set by takenPhoto). */
	public static String localTempImageFileName = "";

	/** Request code of the gallery pick. */
	public static final int REQUEST_GALLERY = 1;

	/** Uploaded photos are scaled so that their long side is at most this. */
	private static final int COMPRESS_MAX_SIDE = 800;
	/**
	 * JPEG quality (0 to 100) that compressImage uses when it rewrites a file.
	 */
	private static final int COMPRESS_QUALITY = 70;

	/** 以时间命名的照片文件名（FILE_PIC_SCREENSHOT 目录不存在时创建） */
	public static String getPhotoFileName() {
		// Creates the directory as a side effect, so callers can write into it right after naming
		// a file. A failing mkdirs is not reported.
		new File(FILE_PIC_SCREENSHOT).mkdirs();
		// The name has second precision, so two calls within the same second give the same name
		// and the files collide. Locale.US keeps the digits ASCII whatever the device locale.
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US);
		return format.format(new Date()) + ".jpg";
	}

	/** 截屏图片的完整路径（目录不存在时创建） */
	public static String getScreenshotSDPath(Context context) {
		File dir = new File(FILE_PIC_SCREENSHOT);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Always the same file, so each screenshot replaces the previous one.
		return new File(dir, SCREENSHOT_NAME).getAbsolutePath();
	}

	/** 拍照：照片存入 FILE_PIC_SCREENSHOT/localTempImageFileName，结果以 requestCode 返回 */
	public static void takenPhoto(Activity activity, int requestCode) {
		File dir = new File(FILE_PIC_SCREENSHOT);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Set before the camera starts, so the caller can rebuild the photo's path from this field
		// when the result comes back.
		localTempImageFileName = getPhotoFileName();
		File file = new File(dir, localTempImageFileName);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size image to this file Uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	/** 从相册选图，结果以请求码 1 返回 */
	public static void selectImageForGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Decodes the file at a reduced size: the largest power-of-two step that keeps both sides at
	 * least width x height. null when the file can't be decoded.
	 */
	public static Bitmap getSamllBitmap(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only options.outWidth and outHeight. No pixels are allocated and
		// the returned bitmap is null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		// The second pass decodes the pixels at the chosen sample size. A file that could not be
		// read in the first pass gives null here.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * The picture scaled to fit inside width x height, keeping its proportions. A width or height
	 * of 0 or less (a view not laid out yet) gives the picture at its own size. null when the
	 * file can't be decoded.
	 */
	public static Bitmap zoomImage(String filePath, int width, int height) {
		// No sampling happens on this path, so a large file is decoded at full size.
		if (width <= 0 || height <= 0) {
			return BitmapFactory.decodeFile(filePath);
		}
		Bitmap bitmap = getSamllBitmap(filePath, width, height);
		if (bitmap == null) {
			return null;
		}
		// Fit-inside scale, the smaller of the two ratios, and it can enlarge. Example: a 1000x500
		// sample into 400x400 gives min(0.4, 0.8) = 0.4, so 400x200. A 200x100 picture into the
		// same box gives 2, so 400x200.
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		// Math.max(1, ...) keeps a sliver-shaped image from rounding to zero, which
		// createScaledBitmap rejects.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		// Already the right size, so the sampled bitmap is returned without a copy.
		if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
			return bitmap;
		}
		Bitmap zoomed = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// createScaledBitmap can return its source unchanged, and recycling it then would destroy
		// the result.
		if (zoomed != bitmap) {
			bitmap.recycle();
		}
		return zoomed;
	}

	/** 把图片存为文件（PNG），目录不存在时创建 */
	public static boolean saveBimaptoFile(Context context, Bitmap bitmap, String filePath) {
		// A recycled bitmap can no longer be compressed, so it is refused like null.
		if (bitmap == null || bitmap.isRecycled() || filePath == null) {
			return false;
		}
		File file = new File(filePath);
		File dir = file.getParentFile();
		// getParentFile is null for a bare file name, and then no directory is made.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality 100 is ignored. The result is whether compress wrote
			// the image.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Rewrites the photo in place as a JPEG whose long side is at most 800 pixels, for upload.
	 * A file that can't be decoded is left as it is.
	 */
	public static void compressImage(Context context, String filePath) {
		// Sampling keeps both sides at or above 800 and stops on the shorter side, so the long
		// side can still be far larger. The exact scale below finishes the job.
		Bitmap bitmap = getSamllBitmap(filePath, COMPRESS_MAX_SIDE, COMPRESS_MAX_SIDE);
		if (bitmap == null) {
			return;
		}
		// Example: a 4000x3000 photo samples by 2 to 2000x1500, then 800/2000 = 0.4 scales it to
		// 800x600. A photo already within 800 is only re-encoded as JPEG.
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide > COMPRESS_MAX_SIDE) {
			float scale = (float) COMPRESS_MAX_SIDE / longSide;
			Bitmap smaller = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (smaller != bitmap) {
				bitmap.recycle();
				bitmap = smaller;
			}
		}
		FileOutputStream out = null;
		try {
			// Opened only after decoding has finished, because this truncates the same file that
			// was just read.
			out = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			// Freed in finally, so the pixels are released whether or not the write succeeded.
			bitmap.recycle();
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Non-positive targets mean no sampling.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// The test runs on half the size, so the decoded sides stay at or above the request.
		// Example: 3000x2000 for 400x400: 1500 and 1000 pass at 1 and at 2, and at 4 the width
		// gives 375 < 400, so the result is 4 and the decode is 750x500.
		int halfWidth = options.outWidth / 2;
		int halfHeight = options.outHeight / 2;
		while (halfWidth / inSampleSize >= reqWidth
				&& halfHeight / inSampleSize >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
