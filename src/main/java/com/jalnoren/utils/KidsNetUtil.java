/*
 * Keeps the device's connectivity state in static fields and refreshes them from
 * ConnectivityManager. checkInit runs updateNet once, on the first query. updateNet fills
 * isConnect from capabilities, netState from the active NetworkInfo type and subtype, and
 * isWifiConnect from the Wi-Fi transport, in that order. The public getters read these cached
 * fields and map them to codes or labels. isConnect is the only getter that polls again on its
 * own, and only while it last saw no connection.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.android.base.BBModuleManager;

/**
 * Description：网络相关工具类
 */
public class KidsNetUtil {
    /**
     * 网络状态
     */
    public enum NetState {
        /* 初始化 */
        NET_INIT,
        /* 没有网络 */
        NET_NO,
        /* 2G网络 */
        NET_2G,
        /* 3G网络 */
        NET_3G,
        /* 4G网络*/
        NET_4G,
        /* 5G网络*/
        NET_5G,
        /* WIFI网络 */
        NET_WIFI,
        /* 未知网络 */
        NET_UNKNOWN
    }

    /* 标记初始化 */
    private static boolean hasInit;
    /* 更新时间 */
    private static long lastUpdateTime;
    /* Manager 管理类 */
    private static ConnectivityManager manager;
    /* 初始化网络状态 */
    private static NetState netState = NetState.NET_INIT;
    /* 是否连接网络 */
    private static boolean isConnect;
    /* 是否是wifi */
    private static boolean isWifiConnect;
    /**
     * Starts as "" and is returned as-is by getMobileTypeName.
     */
    private static String mobileTypeName = "";

    /**
     * Cached SIM operator code, filled on the first lookup that returns a non-empty value.
     */
    private static String telecomCode;

    /**
     * 更新网络状态
     * <p>
     * 需要确保有 android.Manifest.permission#ACCESS_NETWORK_STATE 权限
     *
     * @return true 更改了网络状态
     */
    public static boolean updateNet() {
        // The timestamp is taken before anything else, so even a call that finds no manager counts
        // as an update for isConnect's 10-second throttle.
        lastUpdateTime = System.currentTimeMillis();
        ConnectivityManager manager = getManager();
        if (manager == null) {
            return false;
        }
        // The previous state is kept so the return value can report whether this refresh changed
        // netState.
        NetState oldState = netState;

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        try {
            // Failures here and in updateWifi are caught separately, so netState is still updated
            // when either capability query throws.
            updateConnect(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateNetState(networkInfo);
        try {
            updateWifi(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first refresh after start-up always returns false, even though it sets netState.
        // true is only returned when a later refresh changes the state, for example from NET_WIFI
        // to NET_4G.
        if (oldState == NetState.NET_INIT) {
            return false;
        }
        if (oldState != netState) {
            return true;
        }
        return false;
    }

    private static void updateConnect(ConnectivityManager manager) {
        if (manager != null) {
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null) {
                // Counts as connected if the network reports the internet capability, or otherwise
                // if it uses any Wi-Fi, VPN, cellular or Ethernet transport.
                isConnect = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || isConnectedForStrangeDevice(manager);
            } else {
                isConnect = false;
            }
        } else {
            isConnect = false;
        }
        KidsLogUtil.d(KidsLogTag.App_State, "【网络】状态更新 - isConnect=%s", isConnect);
    }


    private static void updateNetState(NetworkInfo info) {
        // A missing or disconnected NetworkInfo sets NET_UNKNOWN, so getConnectType returns "0"
        // and getConnectTypeAnalysis returns "unknow".
        if (info != null && info.isConnectedOrConnecting()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI: {
                    netState = NetState.NET_WIFI;
                    break;
                }
                case ConnectivityManager.TYPE_MOBILE: {
                    int type = info.getSubtype();
                    switch (type) {
                        // Subtype 20 is matched by its number and mapped to NET_5G.
                        case 20:
                            netState = NetState.NET_5G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE: {
                            netState = NetState.NET_4G;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD: {
                            netState = NetState.NET_3G;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN: {
                            netState = NetState.NET_2G;
                            break;
                        }
                        default: {
                            netState = NetState.NET_UNKNOWN;
                            break;
                        }
                    }
                    break;
                }
                // Any active type other than Wi-Fi or mobile, such as Ethernet, becomes
                // NET_UNKNOWN.
                default: {
                    netState = NetState.NET_UNKNOWN;
                    break;
                }
            }
        } else {
            netState = NetState.NET_UNKNOWN;
        }
        KidsLogUtil.d(KidsLogTag.App_State, "【网络】状态更新 - state=%s", netState);
    }

    private static void updateWifi(ConnectivityManager manager) {
        boolean isWifi = false;
        if (manager != null) {
            Network network = manager.getActiveNetwork();
            if (network != null) {
                try {
                    NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the capability query throws, the network is taken to be Wi-Fi, so
                    // isUseTraffic then returns false.
                    isWifi = true;
                }
            }
        }
        // With no active network, isWifiConnect becomes false.
        isWifiConnect = isWifi;
        KidsLogUtil.d(KidsLogTag.App_State, "【网络】状态更新 - wifi=%s", isWifiConnect);
    }


    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    private static boolean isConnectedForStrangeDevice(ConnectivityManager cm) {
        if (cm == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Returns true when any one of the four listed transports is present; null capabilities
        // give false.
        return networkCapabilities != null && (
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        );
    }


    /**
     * 检查初始化
     */
    private static void checkInit() {
        // hasInit is set only after the first updateNet has run, and it is never cleared, so later
        // freshness depends on explicit updateNet calls or the re-poll in isConnect.
        if (!hasInit) {
            manager = getManager();
            KidsLogUtil.d(KidsLogTag.App_State, "【网络】初始化");
            updateNet();
            hasInit = true;
        }
    }


    /**
     * Return the network connect type.
     *
     * @return the network connect type.
     */
    public static String getConnectType() {
        // Numeric codes by state: Wi-Fi "1", 2G to 5G "2" to "5", and "0" for every other state.
        checkInit();
        switch (netState) {
            case NET_WIFI:
                return "1";
            case NET_2G:
                return "2";
            case NET_3G:
                return "3";
            case NET_4G:
                return "4";
            case NET_5G:
                return "5";
            default:
                return "0";
        }
    }

    /**
     * Return the network connect type for analysis.
     *
     * @return the network connect type.
     */
    public static String getConnectTypeAnalysis() {
        checkInit();
        switch (netState) {
            case NET_WIFI:
                return "WIFI";
            case NET_2G:
                return "2G";
            case NET_3G:
                return "3G";
            case NET_4G:
                return "4G";
            case NET_5G:
                return "5G";
            default:
                return "unknow";
        }
    }

    /**
     * 获取管理类
     *
     * @return 网络连接 Manager
     */
    private static ConnectivityManager getManager() {
        if (manager == null) {
            // The connectivity service comes from the module context and is cached in the static
            // field after the first lookup.
            manager = (ConnectivityManager) BBModuleManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return manager;
    }


    public static String getConnectFlag() {
        // Wi-Fi is checked before mobile data, so a network that reports Wi-Fi is labelled "WIFI"
        // even when it also has other transports.
        if (KidsNetUtil.isWifiConnect()) {
            return "WIFI";
        } else if (KidsNetUtil.isUseTraffic()) {
            return "数据网络";
        }
        return "无网络";
    }


    public static String getNetworkType() {
        String networkStr;
        // isConnect() may poll again first, so this label can reflect a refresh that the other
        // getters would not trigger.
        if (!isConnect()) {
            networkStr = "无网络";
        } else {
            networkStr = getConnectTypeAnalysis();
        }
        return networkStr;
    }

    public static String getMobileTypeName() {
        return mobileTypeName;
    }

    public static String getTelecomCode() {
        if (!TextUtils.isEmpty(telecomCode)) {
            return telecomCode;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BBModuleManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Appending "" turns a null operator into the text "null", which is then cached.
                // An empty operator is not cached, so the lookup runs again on the next call.
                telecomCode = telephonyManager.getSimOperator() + "";
                return telecomCode;
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        return "";
    }


    /**
     * 是否连接了网络
     *
     * @return boolean
     */
    public static boolean isConnect() {
        checkInit();
        // A cached true is returned without polling, so a later disconnect shows up here only
        // after some other updateNet call.
        if (isConnect) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // While the cached state is disconnected, it polls again at most once every 10 seconds.
        // For example, a call 12,000 ms after the last update triggers updateNet, but a call 5,000
        // ms after it does not.
        if (currentTimeMillis - lastUpdateTime > 10000) {
            updateNet();
        }
        return isConnect;
    }

    /**
     * 使用数据网络
     *
     * @return boolean
     */
    public static boolean isUseTraffic() {
        checkInit();
        // Reads the isConnect field directly, without the 10-second re-poll that isConnect() does.
        return isConnect && !isWifiConnect();
    }

    /**
     * wifi 状态
     *
     * @return boolean
     */
    public static boolean isWifiConnect() {
        checkInit();
        return isWifiConnect;
    }

}
