/*
 * Maps the active network's transports to a report-header label. Wifi is checked before cellular
 * and cellular before ethernet, so a network that has both wifi and cellular reads as "wifi".
 */
package com.jalnoren.aiolos.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Network type for report headers: "wifi", "mobile", "ethernet", "none" or "unknown".
 */
public final class NetworkTypeUtil {

    private NetworkTypeUtil() {
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "unknown";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            // Having no active network, or no capabilities for it, means there is no connection,
            // so it is reported as "none".
            if (caps == null) {
                return "none";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "wifi";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "mobile";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "ethernet";
            }
            return "unknown";
        } catch (Exception e) {
            // Any exception while querying falls back to "unknown" instead of reaching the caller.
            return "unknown";
        }
    }
}
