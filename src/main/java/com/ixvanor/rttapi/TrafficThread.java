/*
 * Runs a polling loop that sleeps, uploads the buffered GPS track to ask for traffic ahead, and
 * may also query traffic around the last point. Each result goes through a static handler to the
 * listener. Result codes from the server are mapped to "0", "1", "2" or "3", and some codes
 * lengthen the sleep interval. Timing, the latest result, the listener and the handler are static,
 * so they are shared by every instance and by both request methods.
 */
package com.ixvanor.rttapi;

import android.os.Handler;

import java.util.List;

public class TrafficThread extends Thread {

    /**
     * Set only by requestFcdFrontTraffic. Zero means no request has been made yet.
     */
    private static long lLastCallTime = 0;

    /**
     * Sleep time between cycles in milliseconds. It starts at 60 s, and result codes 13, 14 and 15
     * raise it to 10 min, 30 min or 24 h. Only the constructor resets it.
     */
    private static long lTimeSleep = 60000;

    /**
     * The loop checks this only after each sleep, so clearing it through setMFlag takes effect
     * after up to one full interval.
     */
    private boolean m_flag = true;

    static RTTConnector.FrontTrafficListener ftListener = null;

    static TrafficInfo trafficInfo = null;

    private static final Handler myHandler = new TrafficMessageHandler();
    
    /**
     * Resets the shared timing, so a new thread waits 60 s again and has no recent-call guard,
     * whatever state earlier instances left.
     */
    TrafficThread(boolean m_flag) {
        super();
        this.m_flag = m_flag;
        lTimeSleep = 60000;
        lLastCallTime = 0;
    }

    boolean getMFlag() {
        return m_flag;
    }

    void setMFlag(boolean m_flag) {
        this.m_flag = m_flag;
    }
    
    @Override
    public void run() {
        // One flag object is reused across cycles, and all four fields are reassigned each time.
        FrontTrafficFlag flag = new FrontTrafficFlag();
        while (m_flag) {
            try {
                // An interrupt only cuts this sleep short. The catch below swallows it and the
                // loop goes on while m_flag is true.
                Thread.sleep(lTimeSleep);
                // 距上次请求不超过20秒则跳过
                if (Math.abs(System.currentTimeMillis() - lLastCallTime) <= 20*1000) {
                    continue;
                }
                List<GPSPosition> gps = FCDContainer.getGPS();
                // With a listener and no invalid bearing, the flag asks for region data. Otherwise
                // it forces an upload.
                if (ftListener != null && FCDContainer.continuousInvalidBearingCount < 1) {
                    flag.forceupload_flag = false;
                    flag.regionboard_flag = true;
                    flag.no_filter_flag = false;
                    flag.descript_flag = false;
                } else {
                    flag.forceupload_flag = true;
                    flag.regionboard_flag = false;
                    flag.no_filter_flag = false;
                    flag.descript_flag = false;
                }
                requestFcdFrontTraffic(gps, flag);
                // 连续多次方向无效时，按最后一个GPS点查询周边路况
                if (gps != null && !gps.isEmpty() && FCDContainer.continuousInvalidBearingCount > 1) {
                    if (ftListener != null) {
                        requestTrafficByXY(gps.get(gps.size() - 1).getLongitude(), gps.get(gps.size() - 1).getLatitude(), 100.0f);
                    }
                    FCDContainer.continuousInvalidBearingCount = 0;
                }
            } catch (InterruptedException e) {
            }
        }
    }
    
    // 1.获取实时路况信息：需要实时查询
    static boolean requestTrafficByXY(double longitude, double latitude, float radius) {
        if (trafficInfo != null) {
            trafficInfo = null;
        }
        trafficInfo = new TrafficInfo();
        boolean flag = false;
        try {
            if (UserAction.logonStatus == null) {
                UserAction.userLogon();
            }
            if (UserAction.logonStatus != null) {
                trafficInfo = TrafficAction.requestTrafficByXY(UserAction.logonStatus.getPincode(), longitude, latitude, radius);
                if (trafficInfo != null && "2".equals(trafficInfo.getResultFlag())) {
                    UserAction.userLogon();
                    if (UserAction.logonStatus != null) {
                        trafficInfo = TrafficAction.requestTrafficByXY(UserAction.logonStatus.getPincode(), longitude, latitude, radius);
                    }
                }
            }
        } catch (XmlException e) {
            trafficInfo = new TrafficInfo();
            trafficInfo.setResultFlag("1");
        } catch (NetworkException e) {
            trafficInfo = new TrafficInfo();
            trafficInfo.setResultFlag("1");
        } finally {
            // Any other code, including a second "2" after the retry, becomes "1". If logon never
            // succeeded, the new TrafficInfo keeps its default flag and is mapped the same way.
            String resultFlag = trafficInfo.getResultFlag();
            if ("0".equals(resultFlag)) {
                trafficInfo.setResultFlag("0");
                if (trafficInfo.getTrafficList() != null && !trafficInfo.getTrafficList().isEmpty()) {
                    flag = true;
                }
            } else if ("13".equals(resultFlag)) {
                trafficInfo.setResultFlag("2");
                lTimeSleep = 10 * 60 * 1000;
            } else if ("14".equals(resultFlag)) {
                lTimeSleep = 30 * 60 * 1000;
                trafficInfo.setResultFlag("2");
            } else if ("15".equals(resultFlag)) {
                // 24 * 3600 * 1000 = 86,400,000, which still fits in an int.
                lTimeSleep = 24 * 3600 * 1000;
                trafficInfo.setResultFlag("2");
            } else if ("4".equals(resultFlag)) {
                trafficInfo.setResultFlag("3");
            } else {
                trafficInfo.setResultFlag("1");
            }
            if (myHandler != null) {
                // Uses what 0, which is the only case TrafficMessageHandler handles.
                myHandler.sendMessage(myHandler.obtainMessage(0, trafficInfo));
            }
        }
        return flag;
    }
    // 2.获取前方路况信息：上报速度后查询
    static void requestFcdFrontTraffic(List<GPSPosition> gpsList, FrontTrafficFlag flag) {
        // Stops when there are no points, or when there is only one point below 10 km/h (10 / 3.6
        // ≈ 2.78 per second). Several points are sent whatever their speed.
        if (gpsList == null || gpsList.isEmpty()) {
            return;
        } else if (gpsList.size() == 1 && gpsList.get(0).getSpeed() < 10.0 / 3.6) {
            return; // 速度小于10km/h时不进行前方路况请求
        }
        if (trafficInfo != null) {
            trafficInfo = null;
        }
        trafficInfo = new TrafficInfo();
        try {
            if (UserAction.logonStatus == null) {
                UserAction.userLogon();
            }
            if (UserAction.logonStatus != null) {
                String pid = UserAction.logonStatus.getPid();
                FCDPacket ft = new FCDPacket(gpsList, pid);
                // The encoded packet is kept so the retry sends the same data.
                String data = Base64.encode(ft.toBytes());
                trafficInfo = TrafficAction.requestFcdTraffic(UserAction.logonStatus.getPincode(), data, flag);
                if (trafficInfo != null && "2".equals(trafficInfo.getResultFlag())) {
                    UserAction.userLogon();
                    if (UserAction.logonStatus != null) {
                        trafficInfo = TrafficAction.requestFcdTraffic(UserAction.logonStatus.getPincode(), data, flag);
                    }
                }
            }
        } catch (XmlException e) {
            trafficInfo = new TrafficInfo();
            trafficInfo.setResultFlag("1");
        } catch (NetworkException e) {
            trafficInfo = new TrafficInfo();
            trafficInfo.setResultFlag("1");
        } finally {
            String resultFlag = trafficInfo.getResultFlag();
            if ("0".equals(resultFlag)) {
                trafficInfo.setResultFlag("0");
            } else if ("13".equals(resultFlag)) {
                trafficInfo.setResultFlag("2");
                lTimeSleep = 10 * 60 * 1000;
            } else if ("14".equals(resultFlag)) {
                lTimeSleep = 30 * 60 * 1000;
                trafficInfo.setResultFlag("2");
            } else if ("15".equals(resultFlag)) {
                lTimeSleep = 24 * 3600 * 1000;
                trafficInfo.setResultFlag("2");
            } else if ("4".equals(resultFlag)) {
                trafficInfo.setResultFlag("3");
            } else {
                trafficInfo.setResultFlag("1");
            }
            // Stamped on failure too, so run's 20 s guard counts every attempt.
            lLastCallTime = System.currentTimeMillis();
            if (myHandler != null) {
                myHandler.sendMessage(myHandler.obtainMessage(0, trafficInfo));
            }
        }
    }

}
