/*
 * Estimates the distance in metres between two longitude/latitude points on an ellipsoid. Each
 * helper places a point and a neighbour one arc-second away in Earth-centred Cartesian coordinates
 * and returns the straight-line gap between them, giving metres per arc-second of latitude or of
 * longitude at that spot. The main method scales these to metres per degree and applies Pythagoras
 * to the degree differences.
 */
package com.ixvanor.rttapi;

public class CalcDistance {
    /**
     * calculate the distance by longitude and latitude
     */

    static double DistanceCalculation(double longitude1, double latitude1, double longitude2,
                                      double latitude2) {
        // The helpers take arc-seconds, hence the times 3600 on input, and their per-arc-second
        // result times 3600 gives metres per degree; both scales come from the first point only,
        // at zero height.
        double LatLength = CalLatLength(latitude1 * 3600, longitude1 * 3600, 0) * 3600;
        double LonLength = CalLonLength(latitude1 * 3600, longitude1 * 3600, 0) * 3600;
        double distance = Math.sqrt((longitude2 - longitude1) * LonLength
                * ((longitude2 - longitude1) * LonLength)
                + (latitude2 - latitude1) * LatLength * ((latitude2 - latitude1)
                * LatLength));
        return distance;
    }

    /**
     * calculate latitude distance by longitude and latitude
     */
    private static double CalLatLength(double latitude, double longitude,
                                       double height) {
        double a = 6378137;
        // squared first eccentricity of the reference ellipsoid
        double e2 = 0.00669437999014132;
        double m;
        double M;
        m = latitude / 3600 * Math.PI / 180;
        double l;
        l = longitude / 3600 * Math.PI / 180;
        // Prime vertical radius of curvature at this latitude; 0.9933056200098587 below equals 1
        // minus e2.
        M = a / Math.sqrt(1 - e2 * Math.sin(m) * Math.sin(m));
        double x1 = (M + height) * Math.cos(m) * Math.cos(l);
        double y1 = (M + height) * Math.cos(m) * Math.sin(l);
        double z1 = (M * 0.9933056200098587 + height) * Math.sin(m);

        // Neighbour one arc-second further north at the same longitude.
        double m2 = (latitude + 1) / 3600 * Math.PI / 180;
        double l2 = longitude / 3600 * Math.PI / 180;
        M = a / Math.sqrt(1 - e2 * Math.sin(m2) * Math.sin(m2));
        double x2 = (M + height) * Math.cos(m2) * Math.cos(l2);
        double y2 = (M + height) * Math.cos(m2) * Math.sin(l2);
        double z2 = (M * 0.9933056200098587 + height) * Math.sin(m2);

        // Chord between the two points; over one arc-second it is very close to the arc length.
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
                + (z1 - z2) * (z1 - z2));
    }
    /**
     * calculate longitude distance by longitude and latitude
     */
    private static double CalLonLength(double latitude, double longitude,
                                       double height) {

        double a = 6378137;
        // squared first eccentricity of the reference ellipsoid
        double e2 = 0.00669437999014132;
        double m;
        double M;
        m = latitude / 3600 * Math.PI / 180;
        double l;
        l = longitude / 3600 * Math.PI / 180;
        M = a / Math.sqrt(1 - e2 * Math.sin(m) * Math.sin(m));
        double x1 = (M + height) * Math.cos(m) * Math.cos(l);
        double y1 = (M + height) * Math.cos(m) * Math.sin(l);
        double z1 = (M * 0.9933056200098587 + height) * Math.sin(m);

        double m2 = latitude / 3600 * Math.PI / 180;
        // Neighbour one arc-second further east at the same latitude.
        double l2 = (longitude + 1) / 3600 * Math.PI / 180;
        M = a / Math.sqrt(1 - e2 * Math.sin(m2) * Math.sin(m2));
        double x2 = (M + height) * Math.cos(m2) * Math.cos(l2);
        double y2 = (M + height) * Math.cos(m2) * Math.sin(l2);
        double z2 = (M * 0.9933056200098587 + height) * Math.sin(m2);

        return Math.sqrt((y1 - y2) * (y1 - y2) + (x1 - x2) * (x1 - x2)
                + (z1 - z2) * (z1 - z2));

    }

}
