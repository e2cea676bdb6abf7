/*
 * Buffers incoming GPS positions in static shared state and turns them into traffic requests.
 * setGPS asks for surrounding traffic on the first position, then feeds three bounded buffers:
 * every raw position, positions that pass the filter and accuracy check, and moving positions used
 * to spot turns. A settled turn triggers a front-traffic request built by getGPS, which drains the
 * filtered buffer, reduces it, sets the last bearing and clears the raw buffer.
 */
package com.ixvanor.rttapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FCDContainer {

    private static final int GPS_LIST_LENGTH = 60;

    private static Vector<GPSPosition> vGPS = new Vector<GPSPosition>();
    private static Vector<GPSPosition> vGPSAll = new Vector<GPSPosition>();
    /**
     * Up to 21 positions with speed above 1.9444444444444444, used only for turn detection.
     */
    private static Vector<GPSPosition> vGPS4Angle = new Vector<GPSPosition>();
    /**
     * Bearing carried between getGPS calls; -1 means none.
     */
    private static float fLastBearing = -1;
    private static boolean bRequestTrafficByID = false;
    private static boolean bFirstTime = true;

    /**
     * Counts getGPS calls in a row where the slow track was too short for a bearing; reset when a
     * bearing is computed or the last point is fast.
     */
    static int continuousInvalidBearingCount = 0;

    static boolean getFirstTimeFlag() {
        return bFirstTime;
    }

    static void setFirstTimeFlag(boolean flag) {
        bFirstTime = flag;
    }

    static boolean getRequestTrafficByIDFlag() {
        return bRequestTrafficByID;
    }

    static void setRequestTrafficByIDFlag(boolean flag) {
        bRequestTrafficByID = flag;
    }

    /**
     * Leaves the raw buffer untouched, so getGPS can still fall back to it.
     */
    static void clearBuffer() {
        vGPS.clear();
        vGPS4Angle.clear();
    }

    /**
     * set the created gpsPosition to container
     *
     * @param gpsPosition the created gpsPosition
     */
    static void setGPS(GPSPosition gpsPosition) {
        if (bFirstTime) {
            if (TrafficThread.ftListener != null) {
                // The initial request uses radius 100, retried with 500 if it returns false. The
                // flag is cleared only inside the listener check, so with no listener a later
                // position tries again.
                if (!TrafficThread.requestTrafficByXY(gpsPosition.getLongitude(),
                        gpsPosition.getLatitude(), 100)) {
                    TrafficThread.requestTrafficByXY(gpsPosition.getLongitude(),
                            gpsPosition.getLatitude(), 500);
                }

                bFirstTime = false;
            }
        }

        while (vGPSAll.size() >= GPS_LIST_LENGTH) {
            vGPSAll.remove(0);
        }

        vGPSAll.add(gpsPosition);

        // A position enters the filtered buffer only if GPSFilter.filter returns false and
        // accuracy is below 30.
        if (!GPSFilter.filter(gpsPosition) && gpsPosition.getAccuracy() < 30) {
            while (vGPS.size() >= GPS_LIST_LENGTH) {
                vGPS.remove(0);
            }

            vGPS.add(gpsPosition);

            if (gpsPosition.getSpeed() > 1.9444444444444444) {
                while (vGPS4Angle.size() >= 21) {
                    vGPS4Angle.remove(0);
                }
                vGPS4Angle.add(gpsPosition);
            }

            if (TrafficThread.ftListener != null) {
                // After a turn the angle buffer is emptied, so the same turn cannot fire again
                // until 21 new moving positions arrive.
                if (checkTurning()) {
                    requestFrontTrafficServer();
                    vGPS4Angle.clear();
                }
            }

        }

    }

    /**
     * request the traffic ahead with the buffered GPS data
     */
    private static void requestFrontTrafficServer() {
        FrontTrafficFlag frontTrafficFlag = new FrontTrafficFlag();
        frontTrafficFlag.forceupload_flag = false;
        frontTrafficFlag.regionboard_flag = true;
        frontTrafficFlag.no_filter_flag = true;
        frontTrafficFlag.descript_flag = true;

        TrafficThread.requestFcdFrontTraffic(getGPS(), frontTrafficFlag);
    }

    /**
     * @return true if the recent positions show a turn that has settled into a new heading
     */
    private static boolean checkTurning() {

        // Needs 21 points and compares the heading from point 0 to 9 with the last two segments,
        // 18 to 19 and 19 to 20. Example: an old heading of 0 and recent segments of 90 and 100
        // give deltas 90, 100 and 10, so a turn is reported.
        if (vGPS4Angle.size() > 20) {
            int angle1 = CalcAngle.calcAngle(vGPS4Angle.get(0).getLongitude(),
                    vGPS4Angle.get(0).getLatitude(), vGPS4Angle.get(9).getLongitude(),
                    vGPS4Angle.get(9).getLatitude());
            int angle2 = CalcAngle.calcAngle(vGPS4Angle.get(18).getLongitude(),
                    vGPS4Angle.get(18).getLatitude(), vGPS4Angle.get(19).getLongitude(),
                    vGPS4Angle.get(19).getLatitude());
            int angle3 = CalcAngle.calcAngle(vGPS4Angle.get(19).getLongitude(),
                    vGPS4Angle.get(19).getLatitude(), vGPS4Angle.get(20).getLongitude(),
                    vGPS4Angle.get(20).getLatitude());

            int delta1 = Math.abs(angle2 - angle1);

            // Takes the shorter way round, so 350 against 10 counts as 20.
            if (delta1 > 180) {
                delta1 = 360 - delta1;
            }
            int delta2 = Math.abs(angle3 - angle1);

            if (delta2 > 180) {
                delta2 = 360 - delta2;
            }
            int delta3 = Math.abs(angle3 - angle2);

            if (delta3 > 180) {
                delta3 = 360 - delta3;
            }

            if (delta1 > 60 && delta2 > 60 && delta3 < 45) {
                return true;
            }
        }

        return false;
    }

    static void setGPSList(List<GPSPosition> gpsPositionList) {
        for (GPSPosition gpsPosition : gpsPositionList) {
            setGPS(gpsPosition);
        }
    }

    /**
     * remove the unused GPS data from the list and return valid GPS data
     *
     * @return List<GPSPosition> the used gpsPositionList
     */
    static synchronized List<GPSPosition> getGPS() {
        // Copies and then clears the filtered buffer, so each position is handed out once.
        List<GPSPosition> gpsPositionList = new ArrayList<GPSPosition>();
        for (GPSPosition gpsPosition : vGPS) {
            gpsPositionList.add(gpsPosition);
        }

        vGPS.clear();

        List<GPSPosition> retGPSList = GPSReduction.filter(gpsPositionList);

        if (retGPSList != null) {
            int count = retGPSList.size();
            if (count > 1) {
                // When the last point is slow (below 2.7777777777777777), its bearing is replaced
                // by one computed from the first to the last point, but only if CalcDistance puts
                // them more than 50 apart.
                if (retGPSList.get(count - 1).getSpeed() < 2.7777777777777777) {
                    if (CalcDistance.DistanceCalculation(retGPSList.get(0)
                            .getLongitude(), retGPSList.get(0).getLatitude(), retGPSList.get(count - 1)
                            .getLongitude(), retGPSList.get(count - 1).getLatitude()) > 50) {
                        int bearing = CalcAngle
                                .calcAngle(retGPSList.get(0).getLongitude(), retGPSList.get(0)
                                                .getLatitude(), retGPSList.get(count - 1).getLongitude(),
                                        retGPSList.get(count - 1).getLatitude());
                        if (bearing >= 0 && bearing <= 360) {
                            fLastBearing = bearing;
                            retGPSList.get(count - 1).setBearing(bearing);
                            continuousInvalidBearingCount = 0;
                        }
                    } else {
                        // The track is too short to compute a bearing, so the previous bearing is
                        // reused once and then forgotten.
                        if (fLastBearing >= 0) {
                            retGPSList.get(count - 1).setBearing(fLastBearing);
                            fLastBearing = -1;
                        }
                        continuousInvalidBearingCount++;
                    }
                } else {
                    // A fast last point keeps its own bearing, which is remembered for later slow
                    // batches.
                    fLastBearing = retGPSList.get(count - 1).getBearing();
                    continuousInvalidBearingCount = 0;
                }
            } else {
                retGPSList.clear();
                fLastBearing = -1;
            }
        } else {
            fLastBearing = -1;
        }

        // When reduction left nothing, falls back to the oldest and newest raw positions, or to
        // the single raw position.
        if (retGPSList != null && retGPSList.isEmpty() && !vGPSAll.isEmpty()) {
            if (vGPSAll.size() > 1) {
                retGPSList.add(vGPSAll.get(0));
            }
            retGPSList.add(vGPSAll.get(vGPSAll.size() - 1));
        }

        // Raw positions are consumed here too, even when the fallback did not use them.
        vGPSAll.clear();

        return retGPSList;
    }

}
