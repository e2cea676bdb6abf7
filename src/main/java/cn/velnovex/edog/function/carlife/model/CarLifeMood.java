/*
 * Immutable once built: three strings set in the constructor, with getters only. LocalDatabase
 * stores them as the userinfo row's avatar, background and description columns.
 */
package cn.velnovex.edog.function.carlife.model;

/** A driver's car-life header: avatar, background picture and mood text (file names or urls). */
public class CarLifeMood {
	private final String avatar;
	private final String background;
	private final String description;

	public CarLifeMood(String avatar, String background, String description) {
		this.avatar = avatar;
		this.background = background;
		this.description = description;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBackground() {
		return background;
	}

	public String getDescription() {
		return description;
	}
}
