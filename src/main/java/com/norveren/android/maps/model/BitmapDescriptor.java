/*
 * Wraps an ARGB_8888 Bitmap with an int key, exposing its size and raw pixels until destory
 * releases it.
 */
package com.norveren.android.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义覆盖物的Bitmap描述类，用来描述自定义覆盖物的样式，目前仅支持Bitmap的方式设置覆盖物样式。 BitmapDescriptor需要通过BitmapDescriptorFactory获得
 * 
 * @see BitmapDescriptorFactory
 */
public final class BitmapDescriptor implements Parcelable {
	/**
	 * 每一个像素占用字节数
	 */
	public static final int PIXEL_STRIDE = 4;

	private int key;
	private Bitmap bmp;

	/**
	 * getPixels fills the array row by row with one packed ARGB int per pixel, using the bitmap
	 * width as the row stride.
	 */
	public int[] getImageData() {
		int[] pixels = new int[getWidth() * getHeight() * PIXEL_STRIDE];
		bmp.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
		return pixels;
	}

	/**
	 * 获取Bitmap的宽度
	 * */
	public int getWidth() {
		return bmp.getWidth();
	}

	/**
	 * 获取Bitmap的高度
	 * */
	public int getHeight() {
		return bmp.getHeight();
	}

	/**
	 * 获取Bitmap
	 * */
	public Bitmap getBitmap() {
		return bmp;
	}

	@Override
	public String toString() {
		String imageBmp = "";

		return imageBmp;
	}

	public int getKey() {
		return key;
	}

	/**
	 * Recycling is skipped if it was already done. Afterwards bmp is null, so getWidth, getHeight
	 * and getImageData throw NullPointerException and getBitmap returns null.
	 */
	public void destory() {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		bmp = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * A bitmap in any other config is replaced by an immutable ARGB_8888 copy, leaving the passed
	 * bitmap untouched, so every held bitmap uses four bytes per pixel.
	 */
	BitmapDescriptor(int key, Bitmap bmp) {
		this.bmp = bmp;
		// 确保图片格式是32位bitmap，不支持的格式转成32位bitmap，bitmap图片格式 [ARGB_8888, RGB_565,
		// ARGB_4444, ALPHA_8]，
		if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
			this.bmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
		}

		this.key = key;
	}

	public static final Creator<BitmapDescriptor> CREATOR = new Creator<BitmapDescriptor>() {

		@Override
		public BitmapDescriptor[] newArray(int size) {
			return new BitmapDescriptor[size];
		}

		@Override
		public BitmapDescriptor createFromParcel(Parcel source) {
			return null;
		}
	};
}
