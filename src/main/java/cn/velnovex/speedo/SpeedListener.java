/*
 * Callback that takes a speed in km/h and reports whether it was accepted.
 */
package cn.velnovex.speedo;

/** Shows a speed in km/h; true when it is taken. */
public interface SpeedListener {
	boolean setSpeed(float speed);
}
