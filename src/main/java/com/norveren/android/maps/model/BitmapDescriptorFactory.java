package com.norveren.android.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用于产生描述覆盖物样式的BitmapDescriptor工厂类。 BitmapDescriptorFactory是产生生成BitmapDescriptor需要的工厂。
 * 
 * @see BitmapDescriptor
 */
public final class BitmapDescriptorFactory {
	public static final float HUE_RED = 0.0f;
	public static final float HUE_ROSE = 330.0f;
	public static final float HUE_ORANGE = 30.0f;
	public static final float HUE_YELLOW = 60.0f;
	public static final float HUE_GREEN = 120.0f;
	public static final float HUE_CYAN = 180.0f;
	public static final float HUE_AZURE = 210.0f;
	public static final float HUE_BLUE = 240.0f;
	public static final float HUE_VIOLET = 270.0f;
	public static final float HUE_MAGENTA = 300.0f;

	/**
	 * 根据Bitmap，生成描述覆盖物样式的BitmapDescriptor。
	 * 
	 * @param image
	 *            要产生BitmapDescriptor的Bitmap
	 * @return 返回用于描述覆盖物样式的BitmapDescriptor
	 */

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		// image must not be null, because the constructor reads its config.
		int key = image.hashCode();
		return new BitmapDescriptor(key, image);
	}

	/**
	 * 获取资源文件夹的图片文件，描述覆盖物样式的BitmapDescriptor。
	 * 
	 * @param context
	 *            上下文
	 * @param resourceId
	 *            要产生BitmapDescriptor的图片资源
	 * @return 返回用于描述覆盖物样式的BitmapDescriptor
	 */
	public static BitmapDescriptor fromResource(Context context, int resourceId) {
		// When the resource cannot be decoded, this returns null instead of building a descriptor.
		// The key is the resource id itself.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				resourceId);
		if (bmp == null) {
			return null;
		}
		return new BitmapDescriptor(resourceId, bmp);
	}

	/**
	 * 获取assets文件夹里的图片，描述覆盖物样式的BitmapDescriptor。
	 * 
	 * @param assetName
	 *            assets文件夹中保存图片的名称
	 * @return 返回用于描述覆盖物样式的BitmapDescriptor
	 */
	public static BitmapDescriptor fromAsset(String assetName) {
		// Keys hash a name with a source prefix such as "asset:" or "file:", so the same name from
		// different sources hashes a different string.
		String strname = "asset:" + assetName;
		int key = strname.hashCode();
		// The path is relative, so it is resolved against this class's package on the class path,
		// not the app's assets folder.
		InputStream inStream = BitmapDescriptorFactory.class
				.getResourceAsStream("assets/" + assetName);
		Bitmap bmp = BitmapFactory.decodeStream(inStream);
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A failure to close the stream discards the decoded bitmap and returns null.
				return null;
			}
		}
		return bmp == null ? null : new BitmapDescriptor(key, bmp);
	}

	/**
	 * 获取assets文件夹里的图片，描述覆盖物样式的BitmapDescriptor。
	 * 
	 * @param context
	 *            上下文
	 * @param assetName
	 *            assets文件夹中保存图片的名称
	 * @return 返回用于描述覆盖物样式的BitmapDescriptor；如果打开资源失败，返回null
	 */
	public static BitmapDescriptor fromAsset(Context context, String assetName) {
		String strname = "asset:" + assetName;
		int key = strname.hashCode();
		InputStream inStream = null;
		try {
			// A failure to open the asset, or to decode it below, returns null.
			inStream = context.getAssets().open(assetName);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeStream(inStream);
		return bmp == null ? null : new BitmapDescriptor(key, bmp);
	}

	/**
	 * 获取FILE文件夹里的图片文件，描述覆盖物样式的BitmapDescriptor。
	 * 
	 * @param context
	 *            上下文
	 * @param fileName
	 *            图片名称
	 * @return 返回用于描述覆盖物样式的BitmapDescriptor；如果没有找到这个文件，返回null
	 */
	public static BitmapDescriptor fromFile(Context context, String fileName) {
		String name = "file:" + fileName;
		int key = name.hashCode();
		InputStream inStream = null;
		try {
			inStream = context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeStream(inStream);
		// The descriptor is built before the stream is closed. A close failure is only logged, and
		// the descriptor is still returned.
		BitmapDescriptor des = bmp == null ? null : new BitmapDescriptor(key, bmp);
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return des;
	}

	/**
	 * 获取指定路径的图片文件，描述覆盖物样式的BitmapDescriptor。
	 * 
	 * @param context
	 *            上下文
	 * @param absolutePath
	 *            图片的绝对路径
	 * @return 返回用于描述覆盖物样式的BitmapDescriptor；如果没有找到这个文件，返回null
	 */

	public static BitmapDescriptor fromPath(Context context,
			String absolutePath) {
		// The key is the hash of the bare path, with no prefix, unlike fromAsset and fromFile.
		int key = absolutePath.hashCode();
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(absolutePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeStream(inStream);
		BitmapDescriptor des = bmp == null ? null : new BitmapDescriptor(key, bmp);
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return des;
	}

	/**
	 * 描述覆盖物样式默认的图标。
	 * 
	 * @param context
	 *            上下文
	 * @return 返回用于描述覆盖物样式的BitmapDescriptor
	 */
	public static BitmapDescriptor defaultMarker(Context context) {
		// Loads "icon.png" from the app assets through the Context overload, so this returns null
		// when that asset cannot be opened.
		return fromAsset(context, "icon.png");
	}

	/**
	 * @param hue
	 *            (float in the range [0 .. 360)) - The hue component of the
	 *            color to be used in the marker)
	 * 
	 * @deprecated
	 * @return null
	 */
	@Deprecated
	public static BitmapDescriptor defaultMarker(float hue) {
		// Always returns null, and hue is ignored.
		return null;
	}

}
