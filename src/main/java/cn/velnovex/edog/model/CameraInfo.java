/*
 * Holds one map point as plain public fields that other code fills and reads directly. It has no
 * behaviour of its own.
 */
package cn.velnovex.edog.model;

/**
 * A point of the e-dog map: a camera or another reported point (type 10 a message, 11 a driver).
 * Positions in millionths of a degree; distance in metres from the car; time in seconds since 1970.
 */
public class CameraInfo {
	/**
	 * The field starts at -1, so a point whose id was never set can be told apart from a real id.
	 */
	public int id = -1;
	public int type;
	public int speed;
	public int speedLimit;
	public int distance;
	public int latitude;
	public int longitude;
	public int direction;
	/**
	 * name and time start empty rather than null, so they can be shown without a null check. The
	 * other text fields start null.
	 */
	public String name = "";
	public String time = "";
	public String avatar;
	public int userId;
	public int carType;
	public String content;
	public String images;
	public int commentCount;
	public int upCount;
	public int downCount;
	public int voteState;
	public boolean passed;
}
