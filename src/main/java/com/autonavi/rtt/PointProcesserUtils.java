/*
 * Picks at most one traffic event per location update to alert the driver about. filterPoints runs
 * each round: parseCameraPromptList merges the fresh event objects with the ones already tracked
 * in pntResult, filterAllCamera and matchPoint score those ahead of the car along its heading, and
 * cleanPoints drops those missed too often. The nearest confirmed point is then spoken and shown
 * through EventTriggerListener. Voice text and trigger distances come from the static eventMap,
 * filled from the trafficEvent.json asset when the singleton is built. While navigation mode is
 * on, filterPoints does nothing and computeNaviDistance asks the listener for points in 5000-unit
 * steps instead.
 */
package com.autonavi.rtt;

import android.content.Context;
import android.util.Log;

import cn.velnovex.edog.maps.rule.MapRule;
import cn.velnovex.edog.tools.SettingPreferences;

import com.norveren.android.manager.CTBSDKUtil;
import com.norveren.android.maps.model.BDEventObjLoc;
import com.norveren.android.maps.model.BDLocEventObjs;
import com.norveren.android.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointProcesserUtils {
    private static final String TAG = PointProcesserUtils.class.getSimpleName();

    /**
     * Seconds of speech per character, used to estimate how long a prompt takes to play; 20
     * characters give 5 seconds.
     */
    public final static float TTS_TIMESPAN_PER_CHAR = 0.25f;
    /**
     * Static, so it is shared by all callers and filled by readAssets; the key is the event type,
     * and a later entry with the same type replaces an earlier one.
     */
    public static Map<Integer, TrafficEvent> eventMap = new HashMap<Integer, TrafficEvent>();

    private static PointProcesserUtils instance = null;
    private EventTriggerListener mTriggerListener;
    private Context mContext;
    private boolean isNaviMode;
    private boolean bPannelShow;
    int index;
    private int mAvgSpeedValue;
    private int traveledDistance;

    /**
     * Candidate points for the current round, rebuilt by parseCameraPromptList on each
     * filterPoints call.
     */
    private List<EventItem> cameraArray = null;
    /**
     * Points being tracked across rounds, keyed by i4ID; their match counters and distances live
     * here between calls.
     */
    private Map<Integer, EventItem> pntResult = null;

    /**
     * Ids reported through evalPoint with eval 0; filterPoints never alerts for these, and ids are
     * only added, never removed.
     */
    private List<Integer> mEventPointNotExistList = new ArrayList<Integer>();
    private List<Integer> averageSpeed = new ArrayList<Integer>();
    private Map<String, EventPoint> eventPointMap = new HashMap<String, EventPoint>();

    private PointProcesserUtils(Context context) {
        super();

        mContext = context;
        readAssets(mContext);

        cameraArray = new ArrayList<EventItem>();
        pntResult = new HashMap<Integer, EventItem>();
    }

    /**
     * Lazy singleton: only the Context of the first call is kept and used to read the asset, and
     * later contexts are ignored.
     */
    public static PointProcesserUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PointProcesserUtils(context);
        }

        return instance;
    }

    /**
     * Turns off filterPoints and resets the travelled-distance threshold so computeNaviDistance
     * requests from the start again.
     */
    public void startNavi() {
        isNaviMode = true;
        traveledDistance = 0;
    }

    public void stopNavi() {
        isNaviMode = false;
        traveledDistance = 0;
    }

    /**
     * Any failure is caught and printed, which leaves eventMap empty or only partly filled. Keys
     * missing in a JSON item default to 0 or the empty string through optInt and optString.
     */
    private void readAssets(Context context) {
        try {
            InputStream in = context.getAssets().open("trafficEvent.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int len;
            byte[] buffer = new byte[1024];
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            out.flush();
            JSONArray json = new JSONArray(new String(out.toByteArray()));
            TrafficEvent[] trafficEventArray = new TrafficEvent[json.length()];

            for (int i = 0; i < json.length(); i++) {
                JSONObject item = json.getJSONObject(i);
                TrafficEvent event = new TrafficEvent();
                event.eventDetailIcon = item.optInt("detail_icon");
                event.triggleDistance = item.optInt("distance");
                event.trafficEventMapIcon = item.optInt("map_icon");
                event.trafficType = item.optInt("type");
                event.voiceText = item.optString("desc");
                trafficEventArray[i] = event;
                eventMap.put(event.trafficType, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is pid followed by openid; filterPoints looks points up by the event's i4ID and
     * openid when it calls the listener.
     */
    public void putEventPoint(EventPoint eventPoint) {
        eventPointMap.put(eventPoint.pid + eventPoint.openid, eventPoint);
    }

    public void removeEventPointByKey(String key) {
        EventPoint point = eventPointMap.remove(key);
    }

    /**
     * Called for each location update. Order matters: the average speed must be updated before
     * filterAllCamera, because matchPoint's trigger distances depend on it, and cleanPoints runs
     * inside filterAllCamera before the best point is chosen here.
     */
    public void filterPoints(LatLng carLatLng, BDLocEventObjs eventObjs) {
        if (isNaviMode) {
            return;
        }

        if (null == eventObjs) {
            return;
        }

        parseCameraPromptList(eventObjs);
        mAvgSpeedValue = getCurrentAverageSpeed(eventObjs.bVelocity);
        filterAllCamera(carLatLng, eventObjs);

        int shortest2CarIndex = -1;
        // Only points closer than 3000 can become the best point.
        int shortest2CarDistance = 3000;
        for (Map.Entry<Integer, EventItem> item : pntResult.entrySet()) {
            EventItem eventItem = item.getValue();
            boolean isOpenEdog = SettingPreferences.getSettingValue(
                    mContext, "etc_dog", false);

            // When the etc_dog setting is off, events whose parent type is 2000 are skipped.
            if (!isOpenEdog) {
                int eventType = MapRule.getInstance(mContext)
                        .getParentEventType(eventItem.eventObjLoc.i2TypeSub);

                if (eventType == 2000) {
                    continue;
                }
            }
            if (isPointNotExist(eventItem.eventObjLoc.i4ID)) {
                continue;
            }

            LatLng eventLatLng = new LatLng(eventItem.eventObjLoc.y, eventItem.eventObjLoc.x);
            int longitudeLineDistance = (int) CTBSDKUtil.getDistance(carLatLng, eventLatLng);
            int findDis = item.getValue().eventObjLoc.findDis;
            Log.i(TAG, eventItem.eventObjLoc.i4ID + "  小车的位置：  "+carLatLng.toString()+ "   事件的位置：  " +eventLatLng.toString() +"  车点距离= " + longitudeLineDistance
                    +"   引擎返回的距离="+findDis);

            //该事件点第一次出现的距离距离car超过50米，还已经在列表中，则判定成立
            if (eventItem.firstMatchDistance - longitudeLineDistance >= 50
                    && eventItem.bMatched
                    && (eventItem.bShowNotice || eventItem.matchInTimes >= 3)
                    && shortest2CarDistance > longitudeLineDistance) {
                shortest2CarDistance = longitudeLineDistance;
                shortest2CarIndex = item.getKey();
            }
        }

        EventItem bestPoint = pntResult.get(shortest2CarIndex);
        Log.i(getClass().getSimpleName(), (bestPoint == null) ? "  NULL" : "not NULL");
        // With no qualifying point, any shown panel is dismissed and the flag is cleared, so a
        // later point can show it again.
        if (bestPoint == null) {
            if (bPannelShow) {
                // 取消事件展示面板
                if (mTriggerListener != null) {
                    mTriggerListener.dismissAlertTrafficPanel();
                }
                Log.i(getClass().getSimpleName(), "取消事件展示面板");
            }
            bPannelShow = false;
            return;
        }

        LatLng eventLatLng = new LatLng(bestPoint.eventObjLoc.y, bestPoint.eventObjLoc.x);
        int longitudeLineDistance = (int) CTBSDKUtil.getDistance(carLatLng, eventLatLng);
        // A growing distance means the car is moving away from the point, so the panel is
        // dismissed and nothing is spoken this round.
        if (longitudeLineDistance > bestPoint.lastMatchDistance) {
            if (mTriggerListener != null) {
                mTriggerListener.dismissAlertTrafficPanel();
                bPannelShow = false;
            }
            bestPoint.lastMatchDistance = longitudeLineDistance;
            return;
        } else {
            bestPoint.lastMatchDistance = longitudeLineDistance;
        }

        // The voice prompt plays only once per tracked point, because bShowNotice is set just
        // below and stays set while the point remains in pntResult.
        if (!bestPoint.bShowNotice) {
            Log.i(getClass().getSimpleName(), "pid: " + bestPoint.eventObjLoc.i4ID + "    bShowNotice  = " + (bestPoint.bShowNotice ? "true" : "false"));
            TrafficEvent trafficEvent = getTrafficEvent(bestPoint);
            if (trafficEvent == null) {
                System.out.println("bestPoint type" + bestPoint.eventObjLoc.i2TypeSub);
                return;
            }
            // From here on, shortest2CarDistance is only read by the log line below.
            if (shortest2CarDistance > trafficEvent.triggleDistance) {
                shortest2CarDistance = trafficEvent.triggleDistance;
            }
            String playText = getEventVoiceString(bestPoint);
            int timeSeconds = getPlayTextTimeCost(playText);
            // Estimated end time of the prompt in epoch seconds, with 2 seconds added; e.g. a
            // 20-character text gives now + 5 + 2.
            bestPoint.eventPlayEndTime = (int) (System.currentTimeMillis() / 1000) + timeSeconds + 2;

            if (mTriggerListener != null) {
                mTriggerListener.playTrafficText(
                        eventPointMap.get(bestPoint.eventObjLoc.i4ID + bestPoint.eventObjLoc.openid),
                        bestPoint.lastMatchDistance);
            }
        }
        bestPoint.bShowNotice = true;
        // A passed point whose counter went negative in cleanPoints shows a distance of 0 on the
        // panel.
        if (bestPoint.bPassed && bestPoint.matchInTimes < 0) {
            bestPoint.lastMatchDistance = 0;
        }
        Log.v(TAG, "type=" + pntResult.get(shortest2CarIndex).eventObjLoc.i2TypeSub
                + " id=" + pntResult.get(shortest2CarIndex).eventObjLoc.i4ID
                + " distance=" + shortest2CarDistance
                + " lastMatchDistance=" + pntResult.get(shortest2CarIndex).lastMatchDistance
                + " matchInTimes=" + pntResult.get(shortest2CarIndex).matchInTimes
                + " loc_dir=" + getCarDirection(eventObjs.bAzimuthGPS)
                + " event_dir=" + pntResult.get(shortest2CarIndex).eventObjLoc.eventAngle
                + " has camera work");

        if (mTriggerListener != null) {
            bPannelShow = true;

            mTriggerListener.showAlertTrafficPanel(
                    eventPointMap.get(bestPoint.eventObjLoc.i4ID + bestPoint.eventObjLoc.openid),
                    bestPoint.lastMatchDistance);
        }
    }

    /**
     * Only points whose direction bits include the car's sector, and whose bearing from the car is
     * within 30 degrees of the GPS heading, are passed to matchPoint. The 330 bound handles
     * wrap-around: heading 350 and bearing 10 differ by 340, so the point is kept.
     */
    private void filterAllCamera(LatLng carLatLng, BDLocEventObjs eventObjs) {
        if (null != eventObjs) {
            int bearing = eventObjs.bAzimuthGPS;
            int car_dir = getCarDirection(bearing);

            int pntNum = cameraArray.size();
            for (int i = 0; i < pntNum; i++) {
                int dir = cameraArray.get(i).eventObjLoc.eventAngle;
                if ((dir & car_dir) != 0) {
                    double angle = AzimuthAngle(carLatLng.longitude, carLatLng.latitude, cameraArray
                            .get(i).eventObjLoc.x, cameraArray.get(i).eventObjLoc.y);

                    if (!((Math.abs(angle - bearing) > 30) && (Math.abs(angle - bearing) < 330))) {
                        int longitudeLineDistance = (int) CTBSDKUtil.getDistance(carLatLng,
                                new LatLng(cameraArray.get(i).eventObjLoc.y, cameraArray.get(i).eventObjLoc.x));

                        matchPoint(cameraArray.get(i), longitudeLineDistance);

                    }
                }
            }

            // Runs after every candidate has been matched, so bMatchedCurTime tells which tracked
            // points were seen this round.
            cleanPoints(carLatLng);

        }
    }

    @SuppressWarnings("unused")
    private void matchPoint(EventItem pnt, int distance) {
        if ((pnt == null)) {
            return;
        }

        // Points already closer than the distance needed to speak the prompt at the current
        // average speed are ignored.
        if (distance < getShortestEventTriggleDistance(getEventVoiceString(pnt))) {
            return;
        }

        if (pntResult.containsKey(pnt.eventObjLoc.i4ID)) {
            // A passed point is only marked as unseen this round, so cleanPoints starts counting
            // it down.
            if (pntResult.get(pnt.eventObjLoc.i4ID).bPassed) {
                pntResult.get(pnt.eventObjLoc.i4ID).bMatchedCurTime = false;
            } else {
                // 防止错过了的点，再改为-2后悔；
                if (pntResult.get(pnt.eventObjLoc.i4ID).matchInTimes < 0) {
                    pntResult.get(pnt.eventObjLoc.i4ID).matchInTimes = 0;
                    pnt.firstMatchDistance = distance;
                }

                pntResult.get(pnt.eventObjLoc.i4ID).matchInTimes++;
                pntResult.get(pnt.eventObjLoc.i4ID).bMatchedCurTime = true;
            }
        } else {

            // New points start tracking here with both first and last distance set to the current
            // one.
            pnt.firstMatchDistance = distance;
            pnt.lastMatchDistance = distance;
            pnt.bMatchedCurTime = true;
            pnt.triggleDistance = getEventTriggleDistance(pnt);
            pnt.shortestTriggleDist = getShortestEventTriggleDistance(getEventVoiceString(pnt));

            pntResult.put(pnt.eventObjLoc.i4ID, pnt);
        }

        // More than 3 hits in total (not necessarily in a row) confirm the point; an existing
        // point gets its 4th increment and becomes confirmed.
        if (pntResult.get(pnt.eventObjLoc.i4ID).matchInTimes > 3) {
            pntResult.get(pnt.eventObjLoc.i4ID).bMatched = true;
        }

        // lastMatchDistance keeps the smallest distance seen so far.
        if (pntResult.get(pnt.eventObjLoc.i4ID).lastMatchDistance > distance) {
            pntResult.get(pnt.eventObjLoc.i4ID).lastMatchDistance = distance;
        }

        // Within 30 the point counts as passed and is not counted up again.
        if (distance < 30) {
            Log.v(TAG, "id=" + pnt.eventObjLoc.i4ID + " distance=" + distance + " has passed!");
            pntResult.get(pnt.eventObjLoc.i4ID).bPassed = true;
        }
    }

    @SuppressWarnings("unused")
    private void cleanPoints(LatLng carLatLng) {
        Log.i(getClass().getSimpleName(), " cleanPoints statrt " + " size=" + pntResult.size());
        Iterator<Map.Entry<Integer, EventItem>> item = pntResult.entrySet().iterator();
        while (item.hasNext()) {
            Map.Entry<Integer, EventItem> p = item.next();
            if (!p.getValue().bMatchedCurTime) {
                if (p.getValue().bMatched) {
                    if (p.getValue().matchInTimes > 0) {
                        p.getValue().matchInTimes = 0;
                    }
                    p.getValue().matchInTimes--;

                    int longitudeLineDistance = (int) CTBSDKUtil.getDistance(carLatLng, new LatLng(p
                            .getValue().eventObjLoc.y, p.getValue().eventObjLoc.x));
                    Log.i(getClass().getSimpleName(), "cleanPoints  事件距车的距离 = " + longitudeLineDistance);
                    if (p.getValue().lastMatchDistance > longitudeLineDistance) {
                        p.getValue().lastMatchDistance = longitudeLineDistance;
                    }

                    if ((p.getValue().matchInTimes <= -3) && (longitudeLineDistance > 30)) {
                        item.remove();
                        Log.i(getClass().getSimpleName(),
                                " remove point " + "  pid:" + p.getValue().eventObjLoc.i4ID + "   distance:" + longitudeLineDistance + " size: " + pntResult.size());
                    }

                } else {
                    item.remove();
                    Log.i(getClass().getSimpleName(), " remove point " + "  size: " + pntResult.size());
                }
            }
            p.getValue().bMatchedCurTime = false;

        }
        Log.i(getClass().getSimpleName(), " cleanPoints  end " + " size=" + pntResult.size());
    }

    /**
     * Maps a heading in degrees to one bit per 90-degree sector: 315 to 45 gives 1, 45 to 135
     * gives 2, 135 to 225 gives 4, 225 to 315 gives 8. For example, bearing 100 gives 2, and 350
     * gives 1. Values outside 0–360 fall into sector 1 or 8.
     */
    public int getCarDirection(int bearing) {
        int car_dir;
        if ((bearing < 315) && (bearing >= 45)) {
            if ((bearing >= 45) && (bearing < 135)) {
                car_dir = 2;
            } else if ((bearing >= 135) && (bearing < 225)) {
                car_dir = 4;
            } else {
                car_dir = 8;
            }
        } else {
            car_dir = 1;
        }

        return car_dir;
    }

    /**
     * The text embeds lastMatchDistance, so its length, and with it the trigger distance, grows
     * with the number of digits. It is empty when the point is null or its type is not in
     * eventMap.
     */
    public String getEventVoiceString(EventItem pnt) {
        TrafficEvent event = (pnt != null) ? eventMap.get(pnt.eventObjLoc.i2TypeSub) : null;
        return (pnt != null && event != null) ? "前方"
                + pnt.lastMatchDistance + "米，"
                + event.voiceText : "";
    }

    /**
     * Distance covered while the text plays, plus 20. With mAvgSpeedValue divided by 3.6, a
     * 20-character text at 72 gives 5 s × 20 + 20 = 120.
     */
    private int getShortestEventTriggleDistance(String playVoiceText) {
        int timeSeconds = (int) (playVoiceText.toCharArray().length * TTS_TIMESPAN_PER_CHAR);
        int totalDistance = (int) ((mAvgSpeedValue / 3.6f) * timeSeconds + 20);

        return totalDistance;
    }

    /**
     * The speaking distance plus the event's configured distance plus 20, e.g. 120 + 300 + 20 =
     * 440. It is 0 for unknown types.
     */
    private int getEventTriggleDistance(EventItem pnt) {
        int triggerDistance = 0;
        if (pnt != null) {
            TrafficEvent event = eventMap.get(pnt.eventObjLoc.i2TypeSub);
            if (event != null) {
                int distance = getShortestEventTriggleDistance(getEventVoiceString(pnt));
                triggerDistance = distance + event.triggleDistance + 20;
            }
        }

        return triggerDistance;
    }

    private int getPlayTextTimeCost(String playVoiceText) {
        int timeSeconds = (int) (playVoiceText.toCharArray().length * TTS_TIMESPAN_PER_CHAR);
        return timeSeconds;
    }

    private TrafficEvent getTrafficEvent(EventItem pnt) {
        if (pnt == null) {
            return null;
        }

        return eventMap.get(pnt.eventObjLoc.i2TypeSub);
    }

    /**
     * Rolling mean of the last 12 speeds using integer division, e.g. 10 and 20 give 15. The list
     * is never empty at the division because a value is added first.
     */
    private int getCurrentAverageSpeed(int speed) {
        averageSpeed.add(speed);
        if (averageSpeed.size() > 12) {
            averageSpeed.remove(0);
        }

        int totalSpeed = 0;
        for (Integer curSpeed : averageSpeed) {
            totalSpeed += curSpeed;
        }

        return totalSpeed / averageSpeed.size();
    }

    @SuppressWarnings("unused")
    private HashMap<Integer, EventItem> parseCameraPromptLists(BDLocEventObjs getPoints) {
        HashMap<Integer, EventItem> newCameraAllArray = new HashMap<Integer, EventItem>();

        if ((getPoints == null) || (getPoints.objBase == null)) {
            return newCameraAllArray;
        }

        BDEventObjLoc[] rawPointLists = getPoints.objBase;

        for (BDEventObjLoc eventPoint : rawPointLists) {
            try {
                EventItem pnt = new EventItem(eventPoint);
                newCameraAllArray.put(eventPoint.i4ID, pnt);
            } catch (Exception e) {
                continue;
            }

        }

        if (pntResult != null) {
            EventItem cameraPrompt;

            for (Map.Entry<Integer, EventItem> item : pntResult.entrySet()) {
                cameraPrompt = newCameraAllArray.get(item.getKey());
                if (cameraPrompt != null) {
                    item.getValue().eventObjLoc = cameraPrompt.eventObjLoc;
                }

                newCameraAllArray.put(item.getKey(), item.getValue());
            }
        }

        return newCameraAllArray;
    }

    /**
     * The order of cameraArray follows HashMap iteration, not the order of the input objects.
     */
    private List<EventItem> parseCameraPromptList(BDLocEventObjs getPoints) {
        List<EventItem> newCameraArray = new ArrayList<EventItem>();
        HashMap<Integer, EventItem> newCameraMap = parseCameraPromptLists(getPoints);

        for (Map.Entry<Integer, EventItem> item : newCameraMap.entrySet()) {
            newCameraArray.add(item.getValue());
        }

        cameraArray = new ArrayList<EventItem>();

        cameraArray = newCameraArray;

        Log.i(TAG, "points parse sucess");

        return cameraArray;
    }

    public void setEventTriggerListener(EventTriggerListener triggerListener) {
        this.mTriggerListener = triggerListener;
    }

    /**
     * Each call dismisses a shown panel. When the travelled distance passes the threshold, the
     * threshold grows by 5000 and the next 5000 are requested, one step per call; e.g. threshold 0
     * and travelled 10 give 5000, then 5200 gives 10000.
     */
    public void computeNaviDistance(int distancetraveled) {
        if (mTriggerListener != null && bPannelShow) {
            mTriggerListener.dismissAlertTrafficPanel();
            bPannelShow = false;
        }

        if (distancetraveled > traveledDistance) {
            this.traveledDistance += 5000;
            if (mTriggerListener != null) {
                mTriggerListener.requestAlertEventPointsWhenNavi(5000);
            }
        }
    }

    /**
     * Only eval 0 has an effect; repeated reports add the same id again.
     */
    public void evalPoint(int pid, int eval) {
        if (eval == 0) {
            pointNotExist(pid);
        }
    }

    private void pointNotExist(int pid) {
        this.mEventPointNotExistList.add(pid);
    }

    private boolean isPointNotExist(int pid) {
        return this.mEventPointNotExistList.contains(pid);
    }

    /**
     * Bearing in degrees from point 1 to point 2, with x as longitude and y as latitude, taken
     * clockwise from +y. In the general case 0.5 is added inside before subtracting from 90, and
     * negatives wrap by 360; e.g. l1 = 1, l2 = -1 gives 90 - (-45 + 0.5) = 134.5.
     */
    private double AzimuthAngle(double x1, double y1, double x2, double y2) {
        double pi = Math.PI;
        double l1 = x2 - x1;
        double l2 = y2 - y1;
        double k;

        if (l1 == l2) {
            k = 0;
        } else {
            if (x1 == x2) {
                if (l2 > 0) {
                    k = 0;
                } else {
                    k = 180;
                }
            } else if (y1 == y2) {
                if (l1 > 0) {
                    k = 90;
                } else {
                    k = 270;
                }
            } else {
                k = 90
                        - ((Math.atan2(l2, l1)) * 180.0 / pi + 0.5);
                if (k < 0) {
                    k += 360;
                }
            }
        }

        return k;
    }

}
