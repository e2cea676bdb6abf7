/*
 * Encodes up to 30 of the newest GPS positions into a binary packet made of a header plus sample
 * data. The list is walked backwards from its end. The newest position becomes a full record and
 * each older one an incremental record of offsets, while count tracks the data length.
 */
package com.ixvanor.rttapi;

import java.util.Date;
import java.util.List;
import java.util.ListIterator;

public final class FCDPacket {
    static final int GPS_LIST_MAX_LENGTH = 30;
    private Head head = new Head();
    private SampleData sampleData = new SampleData();

    FCDPacket(List<GPSPosition> gpsPositionList, String vehicleID) {
        boolean b24hr = true;
        int direction = 0;

        vehicleID = vehicleID.trim();

        // The length starts at 12, then adds 11 for the full record and 6 per increment, so three
        // positions give 12 + 11 + 6 + 6 = 35; an empty list leaves 12 and direction 0.
        int count = 12;
        ListIterator<GPSPosition> iter = gpsPositionList.listIterator(gpsPositionList.size());
        // the newest position, which all incremental offsets refer to
        GPSPosition nextGPS = null;
        int index = 0;

        while (iter.hasPrevious()) {
            if (index >= GPS_LIST_MAX_LENGTH)
                break;

            GPSPosition gpsposImp = iter.previous();

            if (index == 0) {
                // Degrees times 3600 times 256, that is, units of 1/256 arc-second, truncated to
                // int.
                sampleData.fullVolume.latitude = (int) ((double) gpsposImp.getLatitude() * 3600 * 256);
                sampleData.fullVolume.longitude = (int) ((double) gpsposImp.getLongitude() * 3600 * 256);
                long gpsTime = gpsposImp.getTime();
                Date date = new Date(gpsTime);
                int hour = date.getHours();
                int min = date.getMinutes();
                int sec = date.getSeconds();
                int collectedTime;

                // Stores the time of day on a 12-hour scale with a flag: 14:05:30 gives hour 2,
                // b24hr false and collectedTime 2*3600 + 5*60 + 30 = 7530, while 12:xx stays 12
                // with the flag true.
                if (hour > 12) {
                    b24hr = false;
                    hour = hour - 12;
                } else
                    b24hr = true;

                collectedTime = hour * 3600 + min * 60 + sec;
                sampleData.fullVolume.collectedTime = collectedTime;
                // Bearing halved, for example 271 degrees gives 135.
                direction = (int) (gpsposImp.getBearing() / 2);
                int speed = (int) gpsposImp.getSpeed();

                if (speed > 127) {
                    speed = 127;
                }

                sampleData.fullVolume.xValues.instancySpeed = speed;
                nextGPS = gpsposImp;
                count += 11;
            } else {
                IncrementalData current = new IncrementalData();
                // Offsets use the same 1/256 arc-second units, narrowed to short; the time offset
                // is the absolute gap in whole seconds.
                current.latOff = (short) ((gpsposImp.getLatitude() - nextGPS.getLatitude()) * 3600 * 256);
                current.longOff = (short) ((gpsposImp.getLongitude() - nextGPS.getLongitude()) * 3600 * 256);
                current.ctimeOff = (short) (Math.abs((nextGPS.getTime() - gpsposImp.getTime())) / 1000);

                int speed = (int) gpsposImp.getSpeed();
                if (speed > 127) {
                    speed = 127;
                }

                current.xValues.instancySpeed = speed;
                sampleData.increment.incrementList.add(current);
                count += 6;
            }
            index++;
        }

        head.vehicleState.timeHalfday = b24hr;
        head.dataLen = count;
        // The trimmed vehicle ID must be a decimal number, or Long.parseLong throws
        // NumberFormatException.
        head.vehicleID = Long.parseLong(vehicleID);
        head.lastDirection = direction;
    }

    byte[] toBytes() {
        byte[] data1 = head.toBytes();
        byte[] data2 = sampleData.toBytes();
        byte[] data = new byte[data1.length + data2.length];

        System.arraycopy(data1, 0, data, 0, data1.length);
        System.arraycopy(data2, 0, data, data1.length, data2.length);

        return data;
    }
}
