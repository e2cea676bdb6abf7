/*
 * Maps the platform's active network to a coarse NET_TYPE in a fixed order of checks. A missing or
 * unconnected network is checked first, then Wi-Fi, then any non-mobile kind, and last the mobile
 * subtype.
 */
package com.velnovex.net.protocal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on.
 */
public class NetworkUtil {

    public enum NET_TYPE {
        /** No network connected. */
        TYPE_NET_WORK_DISABLED,
        TYPE_WIFI,
        TYPE_2G,
        TYPE_3G,
        TYPE_4G,
        /** Connected, of a kind not listed. */
        TYPE_OTHER
    }

    public static NET_TYPE getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network rather than throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_TYPE.TYPE_NET_WORK_DISABLED;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE.TYPE_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_TYPE.TYPE_OTHER;
        }
        // Only the listed subtypes count as 2G, and only LTE counts as 4G. Every other mobile
        // subtype, including unknown or newer ones, falls to 3G.
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return NET_TYPE.TYPE_2G;
        case TelephonyManager.NETWORK_TYPE_LTE:
            return NET_TYPE.TYPE_4G;
        default:
            return NET_TYPE.TYPE_3G;
        }
    }
}
