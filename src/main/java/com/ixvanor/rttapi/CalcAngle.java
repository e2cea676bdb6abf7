/*
 * Computes an integer compass bearing in degrees, clockwise from north, from a first
 * longitude/latitude point to a second. It uses a flat approximation in which the longitude
 * difference is shrunk by the cosine of the mean latitude.
 */
package com.ixvanor.rttapi;

public class CalcAngle {
    /**
     * calculate the angle by longitude and latitude
     */
    static int calcAngle(double longitude1, double latitude1, double longitude2,
                         double latitude2) {
        int angle = 0;
        double deltaX = longitude2 - longitude1;
        double deltaY = latitude2 - latitude1;

        if (deltaX != 0) {
            double angle2 = Math.atan(deltaY
                    / (Math.cos(0.00872664626 * (latitude1 + latitude2)) * deltaX))
                    * 57.29577951308232;

            if (Double.isNaN(angle2)) {
                if (deltaY > 0) {
                    angle = 90;
                } else {
                    angle = 270;
                }
            } else {
                angle = (int) angle2;

                if (deltaX < 0) {
                    angle += 180;
                }
                if (angle < 0) {
                    angle += 360;
                }
            }
        } else {
            if (deltaY > 0) {
                angle = 90;
            } else {
                angle = 270;
            }
        }

        // Turns the counterclockwise-from-east angle into clockwise-from-north, so east 0 becomes
        // 90 and west 180 becomes 270; identical points reach 270 above and end as 180.
        if (angle >= 0 && angle <= 360) {
            if (angle > 90) {
                angle = (90 - angle) + 360;
            } else {
                angle = 90 - angle;
            }

        }
        return angle;
    }
}
