/*
 * Public final fields set once by the constructor. The photo list is stored as given, not copied,
 * so later changes the caller makes to it still show through.
 */
package cn.velnovex.edog.function.carlife.model;

import android.graphics.Bitmap;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;

/** A car-life post: its text, photos, the place it is about (may be null) and its type and channel. */
public class MessayPostEntity {
	public final String content;
	public final List<Bitmap> photos;
	public final String locationName;
	public final GeoPoint point;
	public final String type;
	public final String channel;

	public MessayPostEntity(String content, List<Bitmap> photos, String locationName, GeoPoint point, String type,
			String channel) {
		this.content = content;
		this.photos = photos;
		this.locationName = locationName;
		this.point = point;
		this.type = type;
		this.channel = channel;
	}
}
