/*
 * Represents a coordinate as integer microdegrees (degrees × 1E6) and converts between map frames.
 * transform02 shifts raw WGS-84 GPS input into GCJ-02. The GeoPoint constructor removes the BD-09
 * offset on the way in, and getGeoPoint adds it back on the way out. distance and toHeadingAngle
 * use flat approximations on the microdegree values. Zoom, bearing and elevation are only carried
 * through parceling.
 */
package cn.velnovex.edog.maps.model;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoint implements Parcelable {

	public static final Parcelable.Creator<MapPoint> CREATOR = new FriendInviteCallback();

	private int latitudeE6;

	private int longitudeE6;

	public float zoomLevel = -1;
	public float bearing = 0;
	public float elevation = 0;

	/**
	 * pi × 3000 / 180, the scale used inside the small BD-09 sine and cosine perturbations.
	 */
	private final double x_pi = Math.PI * 3000.0 / 180.0;

	private static double pi = 3.14159265358979324;

	/**
	 * Semi-major axis and eccentricity squared of the reference ellipsoid; transform02 uses them
	 * to turn metre-scale offsets into degrees.
	 */
	private static double semiMajorAxis = 6378245.0;

	private static double eccentricitySquared = 0.00669342162296594323;
	private static double DEGREE_E6_TO_METER = 0.1111; // 1E-6 degree ≈ 0.1111m

	public MapPoint(int argLatitudeE6, int argLongitudeE6) {
		this.latitudeE6 = argLatitudeE6;
		this.longitudeE6 = argLongitudeE6;
	}

	/**
	 * When point is null, nothing is assigned and the point stays at (0, 0).
	 */
	public MapPoint(GeoPoint point) {

		if (point != null) {
			toGCJ02Point(point.getLatitudeE6() / 1E6,
					point.getLongitudeE6() / 1E6);
		}

	}

	public MapPoint(double argLatitude, double argLongitude) {
		// The (int) cast truncates toward zero: 39.9999999 × 1E6 = 39999999.9 becomes 39999999,
		// dropping the sub-microdegree remainder.
		this((int) (argLatitude * 1E6), (int) (argLongitude * 1E6));
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public double getLatitude() {
		return (double) latitudeE6 / 1E6;
	}

	public double getLongitude() {
		return (double) longitudeE6 / 1E6;
	}

	public Point getPoint() {
		// Latitude goes into x and longitude into y.
		return new Point(latitudeE6, longitudeE6);
	}

	public GeoPoint getGeoPoint() {
		return toBD09Point(latitudeE6 / 1E6, longitudeE6 / 1E6);
	}

	/**
	 * Equirectangular estimate: the longitude gap is shrunk by the cosine of the mean latitude and
	 * combined with the latitude gap by Pythagoras. The result is scaled by 0.1111 m per
	 * microdegree and rounded. Example: points 1000 microdegrees apart in latitude only give 1000
	 * × 0.1111 + 0.5 = 111.6, returned as 111.
	 */
	public int distance(MapPoint point) {
		int midLatitude = (latitudeE6 + point.latitudeE6) / 2;
		double deltaX = (longitudeE6 - point.longitudeE6)
				* Math.cos(Math.toRadians(midLatitude / 1E6));
		double deltaY = latitudeE6 - point.latitudeE6;
		return (int) (Math.sqrt(deltaX * deltaX + deltaY * deltaY)
				* DEGREE_E6_TO_METER + 0.5);
	}

	public static int toHeadingAngle(int prevLatitudeE6, int prevLongitudeE6,
			int curLatitudeE6, int curLongitudeE6, boolean isScaleRatio) {

		double dx = curLongitudeE6 - prevLongitudeE6;

		// Shrinks the east-west difference by a fixed 0.8 before taking the angle.
		if (isScaleRatio) {
			double scaleRatio = 0.8;
			dx *= scaleRatio;
		}

		double radian = Math.atan2((curLatitudeE6 - prevLatitudeE6), dx);

		// atan2 measures counter-clockwise from east. Negating that angle, truncating it to whole
		// degrees and folding the result into 0..359 makes it clockwise from east.
		int mAngle = (-(int) (radian / Math.PI * 180) % 360 + 360) % 360;

		// Rotates clockwise-from-east into clockwise-from-north. Values 0..270 become 90..360, and
		// values above 270 wrap to 1..89. Example: due north gives π/2, then (-90 % 360 + 360) %
		// 360 = 270, then 270 + 90 = 360, so north returns 360, not 0; due east returns 90.
		if (mAngle > 270) {
			mAngle -= 270;
		} else {
			mAngle += 90;
		}

		return mAngle;
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return "GeoPoint: Latitude: " + latitudeE6 + ", Longitude: "
				+ longitudeE6;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int startId) {
		// Field order is latitude, longitude, zoom, bearing, elevation; the CREATOR must read them
		// back in this order.
		dest.writeInt(latitudeE6);
		dest.writeInt(longitudeE6);
		dest.writeFloat(zoomLevel);
		dest.writeFloat(bearing);
		dest.writeFloat(elevation);
	}

	@Override
	public boolean equals(Object object) {
		// Points count as equal when both axes differ by fewer than 10 microdegrees, about 1.1 m
		// in latitude by the 0.1111 factor.
		boolean success = false;
		MapPoint point = null;
		if (object instanceof MapPoint) {
			point = (MapPoint) object;
			if (Math.abs(latitudeE6 - point.getLatitudeE6()) < 10
					&& Math.abs(longitudeE6 - point.getLongitudeE6()) < 10) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * Adds the BD-09 offset: converts to polar form, perturbs the radius and angle by small terms,
	 * then shifts by 0.0065 in longitude and 0.006 in latitude.
	 */
	private GeoPoint toBD09Point(double argLatitude, double argLongitude) {
		double x = argLongitude, y = argLatitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double newX = z * Math.cos(theta) + 0.0065, newY = z * Math.sin(theta)
				+ 0.006;
		return new GeoPoint((int) (newY * 1E6), (int) (newX * 1E6));
	}

	/**
	 * Reverse of toBD09Point: subtracts the shift first, then undoes the perturbations, and writes
	 * the result into this point's fields rather than returning it.
	 */
	private void toGCJ02Point(double argLatitude, double argLongitude) {
		double x = argLongitude - 0.0065, y = argLatitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double newX = z * Math.cos(theta), newY = z * Math.sin(theta);

		this.longitudeE6 = (int) (newX * 1E6);
		this.latitudeE6 = (int) (newY * 1E6);
	}

	/**
	 * 将GPS设备采集的原始GPS坐标转换成 02 坐标系
	 */
	public static MapPoint transform02(double wgLat, double wgLon) {
		// Outside this rough bounding box, the input is returned with no offset applied.
		if (outOfChina(wgLat, wgLon)) {
			return new MapPoint(wgLat, wgLon);
		} else {
			// Offsets are computed relative to 105°E, 35°N. The longitude offset x is passed first
			// and the latitude offset y second to both helpers, which return metre-scale shifts.
			double x = wgLon - 105.0D;
			double y = wgLat - 35.0D;
			double dLat = transformLat(x, y);
			double dLon = transformLon(x, y);
			double radLat = wgLat / 180.0D * pi;
			double sinLat = Math.sin(radLat);
			double oneMinusE2Sin2 = 1.0D - eccentricitySquared * sinLat
					* sinLat;
			double sqrtOneMinusE2Sin2 = Math.sqrt(oneMinusE2Sin2);
			// Metres become degrees by dividing by the meridian radius of curvature
			// a(1−e²)/(1−e²sin²φ)^1.5 for latitude, and by the parallel radius a·cosφ/√(1−e²sin²φ)
			// for longitude.
			double latOffset = 180.0D * dLat
					/ (semiMajorAxis * (1.0D - eccentricitySquared)
							/ (oneMinusE2Sin2 * sqrtOneMinusE2Sin2) * pi);
			double lonOffset = 180.0D * dLon
					/ (semiMajorAxis / sqrtOneMinusE2Sin2 * Math.cos(radLat)
							* pi);
			return new MapPoint(wgLat + latOffset,
					wgLon + lonOffset);
		}
	}

	/**
	 * Rough box from 72.004 to 137.8347 in longitude and 0.8293 to 55.8271 in latitude; any point
	 * outside either range counts as out.
	 */
	private static boolean outOfChina(double wgLat, double wgLon) {
		if ((wgLon < 72.004000000000005D) || (wgLon > 137.8347D))
			return true;
		if ((wgLat < 0.82930000000000004D) || (wgLat > 55.827100000000002D)) {
			return true;
		}
		return false;
	}

	/**
	 * Despite the parameter names, transform02 passes the longitude offset x as wgLat and the
	 * latitude offset y as wgLon.
	 */
	private static double transformLat(double wgLat, double wgLon) {
		double ret = -100.0 + 2.0 * wgLat + 3.0 * wgLon + 0.2 * wgLon * wgLon
				+ 0.1 * wgLat * wgLon + 0.2 * Math.sqrt(Math.abs(wgLat));
		ret += (20.0 * Math.sin(6.0 * wgLat * pi) + 20.0 * Math.sin(2.0
				* wgLat * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(wgLon * pi) + 40.0 * Math.sin(wgLon / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(wgLon / 12.0 * pi) + 320 * Math.sin(wgLon
				* pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
				* Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0
				* pi)) * 2.0 / 3.0;
		return ret;
	}
}
