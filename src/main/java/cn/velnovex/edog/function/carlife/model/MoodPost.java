/*
 * Holds one mood to send. The place, direction, speed and name are fixed at construction; the
 * text, duration and photos can still change before upload.
 */
package cn.velnovex.edog.function.carlife.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A car-life mood to upload: its text, the car's place (1e-5 degrees), direction bit and speed,
 * the mood's name (may be null), how long it shows (s) and its photos.
 */
public class MoodPost {
	private String content;
	public final int latitude;
	public final int longitude;
	public final int direction;
	public final float speed;
	public final String mood;
	private long duration;
	/**
	 * Starts as an empty list, so toString has a size to print unless setImages is given null.
	 */
	private List<Bitmap> images = new ArrayList<Bitmap>();

	public MoodPost(String content, int latitude, int longitude, int direction, float speed, String mood, long duration) {
		this.content = content;
		this.latitude = latitude;
		this.longitude = longitude;
		this.direction = direction;
		this.speed = speed;
		this.mood = mood;
		this.duration = duration;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public List<Bitmap> getImages() {
		return images;
	}

	public void setImages(List<Bitmap> images) {
		this.images = images;
	}

	@Override
	public String toString() {
		// For example, text "hi" at 3990000,11640000, direction 1, 86400 s and no photos gives "hi
		// @3990000,11640000 dir 1 86400s, 0 photos".
		return content + " @" + latitude + "," + longitude + " dir " + direction + " " + duration + "s, "
				+ images.size() + " photos";
	}
}
