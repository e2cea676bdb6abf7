package cn.velnovex.edog.database.friend;

/**
 * A friend: id, name and picture.
 */
public class Friend {

	public String uid;
	public String nickname;
	public String portrait;
}
