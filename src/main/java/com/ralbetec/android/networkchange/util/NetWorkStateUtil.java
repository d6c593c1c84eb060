/*
 * Static helpers that read ConnectivityManager to give the receivers their state values.
 * isNetworkAvailable reports whether any network is connected, isMobleConnected whether the mobile
 * network is connected, and getAPNType and getNetWorkState map the active network to 0 none, 1
 * wifi or 2 mobile. getMobileDataState reads the mobile-data switch through reflection.
 * isNetworkAvailable, getMobileDataState and isMobleConnected ignore their Context argument and
 * use BBModuleManager.getContext(); getAPNType uses the context it is given.
 */
package com.ralbetec.android.networkchange.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralbetec.android.base.BBModuleManager;

import java.lang.reflect.Method;

public class NetWorkStateUtil {

    /**
     * 网络判断
     *
     * @param context 上下文
     * @return true 有网络连接，false 没有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true at the first connected NetworkInfo; it returns false when the manager or
        // the array is null or nothing is connected.
        ConnectivityManager connectivity = (ConnectivityManager) BBModuleManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取移动网络详细信息
     *
     * @param context 上下文
     * @return 0 无网络 1 wifi 2 移动网络
     */
    public static int getAPNType(Context context) {
        // Result is 0 for a null context or no active network, 1 for wifi and 2 for mobile; other
        // network types leave 0.
        int netType = 0;
        if (context != null) {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();  // 获取当前的网络信息
            if (networkInfo == null) {
                return netType;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = networkInfo.getSubtype();
                TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Every subtype branch assigns 2, so neither subtype nor roaming changes the
                // result; roaming LTE falls to the final else and still gives 2. Because && binds
                // tighter than ||, the roaming test in the two middle conditions applies only to
                // their last subtype.
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                        && !mTelephony.isNetworkRoaming()) {
                    netType = 2;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        && !mTelephony.isNetworkRoaming()) {
                    netType = 2;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                        && !mTelephony.isNetworkRoaming()) {
                    netType = 2;
                } else {
                    netType = 2;
                }
            }
        }
        return netType;
    }

    /**
     * Invokes getMobileDataEnabled by reflection, with no parameters when arg is null. Any
     * exception, such as a missing method or a null result failing to unbox, is swallowed and
     * gives false.
     */
    public static boolean getMobileDataState(Context context, Object[] arg) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) BBModuleManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = null;
            if (null != mConnectivityManager) {
                method = mConnectivityManager.getClass().getMethod("getMobileDataEnabled", arg != null ? new Class[]{arg.getClass()} : null);
                return (Boolean) method.invoke(mConnectivityManager, arg);
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Uses the type-based lookup for TYPE_MOBILE; a null manager or null info gives false.
     */
    public static boolean isMobleConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) BBModuleManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isConnected();
    }


    /**
     * 获取当前网络状态
     *
     * @return 0 无网络  1 wifi网络 2 移动网络
     */
    public static int getNetWorkState() {
        // Passes 0, 1 and 2 through and maps any other value to 0, so the result is always 0, 1 or
        // 2.
        int type = NetWorkStateUtil.getAPNType(BBModuleManager.getContext());
        int netWorkState;
        switch (type) {
            case 0:
                netWorkState = 0;
                break;
            case 1:
                netWorkState = 1;
                break;
            case 2:
                netWorkState = 2;
                break;
            default:
                netWorkState = 0;
                break;
        }
        return netWorkState;
    }
}
