/*
 * JoinGroupTask reports a successful join through this, passing the row's list position.
 */
package cn.velnovex.edog.myautopia;

/** Told when the user joined the group shown at position of a group list. */
public interface GroupClickListener {
	void onJoined(int position);
}
