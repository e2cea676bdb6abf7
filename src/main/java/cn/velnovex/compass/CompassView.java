/*
 * A compass that reports whether it was drawn at a requested heading.
 */
package cn.velnovex.compass;

/** A compass view, turned to a heading in degrees; true when it is drawn so. */
public interface CompassView {
	boolean setAngle(float angle);
}
