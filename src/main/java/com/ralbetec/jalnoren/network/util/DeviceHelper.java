/*
 * Collects device and app attributes for use as header values: identifiers, model, screen, network
 * type and version data. Simple values are cached in static fields after the first non-empty read.
 * The Android ID, IMEI, MAC and serial getters are synchronized and persist both the value and its
 * fetch time through SpUtil. They reread from the system only after the ten-minute window checked
 * by canFetchNewHead has passed, and otherwise return the stored copy. Overloads taking a product
 * key read from NestedProductInfo when ProjectHelper marks that key as nested.
 */
package com.ralbetec.jalnoren.network.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.util.LanguageUtil;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.android.util.NetworkUtils;
import com.ralbetec.android.util.NetworkUtils.NetworkType;
import com.ralbetec.jalnoren.network.bean.NestedProductInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * <p>
 * 设备信息
 * </p>
 */

public class DeviceHelper {

    /**
     * Each synchronized identifier getter reloads its field from SpUtil on entry, so these fields
     * mirror the persisted copy rather than acting as a separate cache.
     */
    private static String sAndroidId = "";
    private static String sPackageName;
    private static String sVerID;
    private static String sVerName;
    private static String sOsVer;
    private static String sDeviceModel;   //设备型号
    private static String sDeviceName;   //设备名称
    private static String sMnc;
    private static String sMac = "";
    private static String sImei = "";
    private static String sSerial = "";
    /**
     * Set to "1" or "2" by getDeviceType on the first call and then returned without
     * recomputation.
     */
    private static String sDeviceType;  //1 手机 2 pad
    /**
     * Pixel width at index 0 and height at index 1; filled on the first call to getScreenSize and
     * returned unchanged afterwards.
     */
    private static int[] sScreenSize;
    //每 10 分钟重新刷新一次上面几个 UDID
    private static final long MAX_RETRY_UPDATE_HEAD_TIMES = 10 * 60 * 1000;

    //判断本次是否可新获取这几个 UDID
    //如果离上次获取该 UDID 的时间已经超过 10 分钟则可以重新获取
    //每个 UDID 均需要单独计时
    private static boolean canFetchNewHead(String lastTimeKey) {
        //离上次获取这几个 UDID 已经超过了 10 分钟
        long lastFetchTime = SpUtil.getInstance().get(lastTimeKey, -1L);
        // With no stored time, the default of -1 makes the difference huge, so the first call
        // always fetches. For example, a last fetch at 1,000,000 ms and a current time of
        // 1,500,000 ms give 500,000, which is below 600,000, so the stored value is reused.
        return System.currentTimeMillis() - lastFetchTime > MAX_RETRY_UPDATE_HEAD_TIMES;
    }

    //更新这几个 UDID 拉取的时间戳
    public static void updateFetchNewHeadTime(String lastTimeKey) {
        // Called right after each fresh read, even when that read returned "", so a failed read
        // waits out the full window before it is tried again.
        SpUtil.getInstance().set(lastTimeKey, System.currentTimeMillis());
    }

    @SuppressLint("HardwareIds")
    public static synchronized String getAndroidID(Context context) {

        final String uid_head_android_id_key = "sp_key_head_android_id";
        final String last_fetch_androidid_head_time_key = "sp_key_last_fetch_androidid_head_time";
        // Loads the persisted copy first, so the early return below serves it without querying
        // Settings.
        sAndroidId = SpUtil.getInstance().get(uid_head_android_id_key, "");

        if (!canFetchNewHead(last_fetch_androidid_head_time_key)) {
            return sAndroidId;
        }

        // An empty result from a failed read also overwrites the stored ID.
        String androidIDInner = getAndroidIDInner(context);
        updateFetchNewHeadTime(last_fetch_androidid_head_time_key);

        sAndroidId = androidIDInner;
        SpUtil.getInstance().set(uid_head_android_id_key, sAndroidId);

        return sAndroidId;
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidIDInner(Context context) {

        String androidId;
        try {
            // Any exception or empty value from Settings makes this return "".
            androidId = Settings.Secure.getString(BBModuleManager.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备型号
     * <p>
     * 厂商 + 型号，例如 Xiaomi M2011K2C
     */

    public static String getDeviceMode() {
        if (TextUtils.isEmpty(sDeviceModel)) {
            // Built once by joining Build.MANUFACTURER and Build.MODEL with a space; both are
            // static build constants.
            sDeviceModel = Build.MANUFACTURER.concat(" ").concat(Build.MODEL);
        }
        return sDeviceModel;
    }

    /**
     * 设备名称
     */

    public static String getDeviceName() {
        // From API 31 on, returns "" without querying. Below that, it reads the "bluetooth_name"
        // secure setting; a null or empty read leaves the cache empty, so the next call queries
        // again.
        if (Build.VERSION.SDK_INT < 31) {
            if (TextUtils.isEmpty(sDeviceName)) {
                sDeviceName = Settings.Secure.getString(BBModuleManager.getContext().getContentResolver(), "bluetooth_name");
            }
            return sDeviceName;
        }
        return "";
    }

    /**
     * 获取设备类型, 1 代表手机 2 代表 pad
     *
     * @return 设备类型
     */
    public static String getDeviceType() {
        if (TextUtils.isEmpty(sDeviceType)) {
            // Masks screenLayout down to its size bits. Only LARGE or bigger leads to the
            // physical-diagonal check.
            final boolean isPadScreen =
                    (BBModuleManager.getContext().getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK)
                            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            if (isPadScreen) {//如果分辨率大于平板，再判断尺寸大小
                sDeviceType = isPadScreenSize() ? "2" : "1";
            } else {
                sDeviceType = "1";
            }

            // A match here forces "2", whatever the size checks above decided.
            if (isInMagicWindow()) {
                sDeviceType = "2";
            }
        }

        return sDeviceType;
    }

    public static synchronized String getIMEI() {
        String imeiInner;

        final String uid_head_imei_key = "sp_key_head_imei";
        final String last_fetch_iemi_head_time_key = "sp_key_last_fetch_iemi_head_time";

        sImei = SpUtil.getInstance().get(uid_head_imei_key, "");
        // Refetches when the ten-minute window has passed, or when isCanRetryFetchIMEI finds that
        // the value just loaded from storage is empty while permission is granted below API 29. In
        // that case a missing IMEI is retried on every call.
        if (canFetchNewHead(last_fetch_iemi_head_time_key) || isCanRetryFetchIMEI()) {
            imeiInner = getIMEIInner();
            updateFetchNewHeadTime(last_fetch_iemi_head_time_key);
            sImei = imeiInner;
            SpUtil.getInstance().set(uid_head_imei_key, sImei);
        }
        return sImei;
    }

    private static boolean isCanRetryFetchIMEI() {
        //有权限但还没拿到 IMEI 时允许重试
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            && (BBModuleManager.getContext().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED)
            && TextUtils.isEmpty(sImei);
    }

    /**
     * Calls android.os.SystemProperties.get(key, "") through reflection; any failure, including
     * the class or method not being found, returns "".
     */
    private static String getSystemPropertyByReflect(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method getMethod = clz.getMethod("get", String.class, String.class);
            return (String) getMethod.invoke(clz, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 返回IMEI，双卡时取两者中较小的一个
     */
    private static String getIMEIInner() {
        //没有权限时返回空
        if (BBModuleManager.getContext().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        // Passing true selects the IMEI branch; getImeiOrMeid checks permission and API level
        // again itself.
        String imei = getImeiOrMeid(true);

        return imei;
    }

    //useImei 为 true 取 IMEI，否则取 MEID
    @SuppressLint("HardwareIds")
    private static String getImeiOrMeid(boolean useImei) {
        // From API 29 on, returns "" without querying TelephonyManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//粗暴处理
            return "";
        }
        if (BBModuleManager.getContext().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = getTelephonyManager();
        // On API 26 to 28, reads slots 0 and 1 directly and keeps the smaller value. Below API 26,
        // it tries the radio system property first and then getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (useImei) {
                return getMinOne(tm.getImei(0), tm.getImei(1));
            } else {
                return getMinOne(tm.getMeid(0), tm.getMeid(1));
            }
        } else {
            String systemPropertyByReflect;
            if (useImei) {
                systemPropertyByReflect = getSystemPropertyByReflect("ril.gsm.imei");
            } else {
                systemPropertyByReflect = getSystemPropertyByReflect("ril.cdma.meid");
            }
            if (!TextUtils.isEmpty(systemPropertyByReflect)) {
                // The property may hold "B,A", which yields "A" through getMinOne, or a single
                // "A", which is returned as is. With three or more parts, only the first is
                // returned.
                final String[] split = systemPropertyByReflect.split(",");//可能是a,b 也可能是 a 取最小的一个
                if (split.length == 2) {
                    return getMinOne(split[0], split[1]);
                } else {
                    return split[0];
                }
            } else {
                String imeiOrMeid = tm.getDeviceId();
                String imeiOrMeid2 = "";
                try {
                    // Looks up the int overload by reflection and calls it with the GSM or CDMA
                    // phone-type constant. If lookup or invocation fails, the second value stays
                    // "".
                    Method getDeviceId = tm.getClass().getMethod("getDeviceId", int.class);
                    imeiOrMeid2 = (String) getDeviceId.invoke(tm, useImei ? TelephonyManager.PHONE_TYPE_GSM : TelephonyManager.PHONE_TYPE_CDMA);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // IMEI mode discards values shorter than 15 characters, while MEID mode discards
                // only values of exactly 14, so a 15-character MEID is kept.
                if (useImei) {
                    if (imeiOrMeid != null && imeiOrMeid.length() < 15) {
                        imeiOrMeid = "";
                    }
                    if (imeiOrMeid2 != null && imeiOrMeid2.length() < 15) {
                        imeiOrMeid2 = "";
                    }

                } else {
                    //排除14位 简单粗暴
                    if (imeiOrMeid != null && imeiOrMeid.length() == 14) {
                        imeiOrMeid = "";
                    }
                    if (imeiOrMeid2 != null && imeiOrMeid2.length() == 14) {
                        imeiOrMeid2 = "";
                    }
                }
                return getMinOne(imeiOrMeid, imeiOrMeid2);
            }
        }
    }


    /**
     * Returns "" when both values are empty and the non-empty one when only one is set. Otherwise
     * it returns the lexicographically smaller: "3579" against "246" gives "246", since the
     * comparison is by character, not by numeric value.
     */
    private static String getMinOne(String imeiOrMeid, String imeiOrMeid2) {
        final boolean b1 = TextUtils.isEmpty(imeiOrMeid);
        final boolean b2 = TextUtils.isEmpty(imeiOrMeid2);
        if (b1 && b2) {
            return "";
        }
        if (!b1 && !b2) {
            return imeiOrMeid.compareTo(imeiOrMeid2) > 0 ? imeiOrMeid2 : imeiOrMeid;
        }
        return (!b1) ? imeiOrMeid : imeiOrMeid2;
    }

    private static TelephonyManager getTelephonyManager() {
        TelephonyManager telephonyManager = (TelephonyManager) BBModuleManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;
    }

    /**
     * 获取移动网络码 (MCC+MNC)
     * <p>
     * 例如：46000为中国移动
     */

    public static String getMNC() {
        // Cached after the first non-empty result from LanguageUtil.getMNC; an empty result is
        // queried again on the next call.
        if (TextUtils.isEmpty(sMnc)) {
            sMnc = LanguageUtil.getMNC();
        }
        return sMnc;
    }

    /**
     * 获取当前网络类型
     *
     * @return 前网络类型 0 : 无网络 1 : WIFI 2 : 2G网络 3 : 3G网络 4 :
     * 4G网络 5 : 5G网络 6 : 有线网或其他
     */

    public static String getNetworkType() {
        // Maps each NetworkType to the code listed above; ethernet and any other type both give
        // "6".
        NetworkType type = NetworkUtils.getNetworkType(BBModuleManager.getContext());
        if (type == NetworkType.NETWORK_NO) {
            return "0";
        }
        if (type == NetworkType.NETWORK_WIFI) {
            return "1";
        }
        if (type == NetworkType.NETWORK_2G) {
            return "2";
        }
        if (type == NetworkType.NETWORK_3G) {
            return "3";
        }
        if (type == NetworkType.NETWORK_4G) {
            return "4";
        }
        if (type == NetworkType.NETWORK_5G) {
            return "5";
        }
        if (type == NetworkType.NETWORK_ETHER) {
            return "6";
        }
        return "6";
    }

    public static synchronized String getMacAddress() {
        final String uid_head_mac_key = "sp_key_head_mac";
        final String last_fetch_mac_head_time_key = "sp_key_last_fetch_mac_head_time";
        sMac = SpUtil.getInstance().get(uid_head_mac_key, "");
        // Uses the same ten-minute and storage pattern as getAndroidID, under its own SpUtil keys.
        if (!canFetchNewHead(last_fetch_mac_head_time_key)) {
            return sMac;
        }
        String macAddress = getMacAddressInner();
        updateFetchNewHeadTime(last_fetch_mac_head_time_key);
        sMac = macAddress;
        SpUtil.getInstance().set(uid_head_mac_key, sMac);
        return sMac;
    }

    private static String getMacAddressInner() {
        // Without ACCESS_WIFI_STATE, the fixed placeholder address is returned at once. With it,
        // the WifiInfo value is tried first and the wlan0 interface second, and each is rejected
        // if it is null or equal to the placeholder.
        if (BBModuleManager.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            String macAddress = getMacAddressByWifiInfo(BBModuleManager.getContext());
            if (macAddress != null && !"02:00:00:00:00:00".equals(macAddress)) {
                return macAddress;
            }
            macAddress = getMacAddressByNetworkInterface();
            if (macAddress != null && !"02:00:00:00:00:00".equals(macAddress)) {
                return macAddress;
            }
        }
        return "02:00:00:00:00:00";
    }

    @SuppressLint("HardwareIds")
    private static String getMacAddressByWifiInfo(Context context) {
        try {
            final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                final WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a null WifiManager or WifiInfo, or on any exception; getMacAddressInner
        // treats this value as a miss.
        return "02:00:00:00:00:00";
    }

    private static String getMacAddressByNetworkInterface() {
        try {
            List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nis) {
                if ("wlan0".equalsIgnoreCase(ni.getName())) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte becomes two lowercase hex digits plus ":", and the last
                            // colon is then removed, giving the "aa:bb:cc:dd:ee:ff" form for six
                            // bytes.
                            res1.append(String.format("%02x:", b));
                        }
                        return res1.deleteCharAt(res1.length() - 1).toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 获取包名
     *
     * @return 包名
     */

    public static String getPackageName() {

        if (TextUtils.isEmpty(sPackageName)) {
            sPackageName = BBModuleManager.getContext().getPackageName();
        }
        return sPackageName;
    }

    public static String getPseudoUniqueID() {
        // Kept in a separate "uid" SpUtil instance, apart from the header keys, and never expires
        // by time. The generated value is 32 hex characters once the dashes are stripped.
        String uid = SpUtil.getInstance("uid").get("uuid", "");
        if (TextUtils.isEmpty(uid)) {
            // 没有缓存时生成去掉横线的随机 UUID 并保存
            uid = UUID.randomUUID().toString().replaceAll("-", "");
            SpUtil.getInstance("uid").set("uuid", uid);
        }
        return uid;
    }

    public static int getScreenHeight() {
        return getScreenSize()[1];
    }

    /**
     * 获取设备分辨率
     *
     * @return 设备分辨率，width X height
     */
    public static int[] getScreenSize() {
        if (sScreenSize == null) {
            sScreenSize = new int[2];
            DisplayMetrics dm = BBModuleManager.getContext().getResources().getDisplayMetrics();
            sScreenSize[0] = dm.widthPixels;
            sScreenSize[1] = dm.heightPixels;
        }
        return sScreenSize;
    }

    public static int getScreenWidth() {
        return getScreenSize()[0];
    }

    public static synchronized String getSerial() {
        final String uid_head_serial_key = "sp_key_head_serial";
        final String last_fetch_serial_head_time_key = "sp_key_last_fetch_serial_head_time";
        sSerial = SpUtil.getInstance().get(uid_head_serial_key, "");

        // Uses the same ten-minute and storage pattern as getAndroidID, under serial-specific
        // keys.
        if (!canFetchNewHead(last_fetch_serial_head_time_key)) {
            return sSerial;
        }
        String serial = getSerialInner();
        updateFetchNewHeadTime(last_fetch_serial_head_time_key);
        sSerial = serial;
        SpUtil.getInstance().set(uid_head_serial_key, sSerial);

        return sSerial;
    }

    private static String getSerialInner() {
        // Holds the running device's API level, Build.VERSION.SDK_INT.
        int mTargetSdk = Build.VERSION.SDK_INT;

        // 无法获取到序列号，直接返回
        // android 10 系统，无法获取到序列号，所以暂不支持
        if ((BBModuleManager.getContext().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) || mTargetSdk >= Build.VERSION_CODES.Q) {
            return "";
        }

        // API 26 to 28 go through Build.getSerial, where any exception gives "". Older levels read
        // the Build.SERIAL field.
        if (mTargetSdk >= Build.VERSION_CODES.O) {
            try {
                return Build.getSerial();
            } catch (Exception ignored) {
                return "";
            }
        }
        return Build.SERIAL;
    }

    /**
     * 操作系统的版本号，示例 2.2.1
     *
     * @return 操作系统的版本号
     */

    public static String getOSVer() {
        if (TextUtils.isEmpty(sOsVer)) {
            sOsVer = Build.VERSION.RELEASE;
        }
        return sOsVer;
    }

    /**
     * 当前应用的版本号
     *
     * @return 应用的版本号
     */

    public static String getVerID() {
        if (TextUtils.isEmpty(sVerID)) {
            // Converts the int version from ProjectHelper to a string once; getVerName caches the
            // version name the same way.
            sVerID = String.valueOf(ProjectHelper.getCurrentVersion());
        }
        return sVerID;
    }

    public static String getVerName() {
        if (TextUtils.isEmpty(sVerName)) {
            sVerName = ProjectHelper.getCurrentVersionName();
        }
        return sVerName;
    }

    /**
     * 当前设备是否大于7.5寸，为平板
     *
     * @return 是否为平板
     */
    public static boolean isPadScreenSize() {

        WindowManager windowMgr = ((WindowManager) BBModuleManager.getContext().getSystemService(Context.WINDOW_SERVICE));
        double x;
        double y;

        // Above API 29, divides the current window bounds by densityDpi. Otherwise, it divides the
        // default display's pixel size by its per-axis xdpi and ydpi.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (windowMgr.getCurrentWindowMetrics() == null) {
                return false;
            }

            Rect rect = windowMgr.getCurrentWindowMetrics().getBounds();
            if (rect == null) {
                return false;
            }

            Configuration cfg = BBModuleManager.getContext().getResources().getConfiguration();
            x = Math.pow(rect.width() / (double) cfg.densityDpi, 2);
            y = Math.pow(rect.height() / (double) cfg.densityDpi, 2);
        } else {
            Display display = windowMgr.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // 屏幕实际尺寸，单位：英寸
            x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        }

        // Takes the diagonal in inches by Pythagoras. For example, 1600x2560 px at 320 dpi gives 5
        // and 8 inches, and sqrt(25+64) ≈ 9.43, so the device counts as a pad.
        double metrics = Math.sqrt(x + y);
        if (metrics >= 7.5) {
            return true;
        }

        return false;
    }

    public static boolean isInMagicWindow() {
        // Matches by substring on the Configuration's toString, so any of the three markers
        // anywhere in that text sets the result.
        final String configuration = BBModuleManager.getContext().getResources().getConfiguration().toString();
        final boolean isInMagicWindow = configuration.contains("hwMultiwindow-magic")
                || configuration.contains("-magic-windows")
                || configuration.contains("multi-landscape");
        return isInMagicWindow;
    }

    public static String getPackageName(String productKey) {
        // For a nested product key, the value comes from that product's NestedProductInfo;
        // otherwise it comes from this app.
        if (ProjectHelper.isNestedProduct(productKey)) {
            NestedProductInfo nestedProductInfo = NestedProductInfo.Helper.obtain(productKey);
            return nestedProductInfo.getPackageName();
        }
        return getPackageName();
    }

    public static String getVerID(String productKey) {
        if (ProjectHelper.isNestedProduct(productKey)) {
            NestedProductInfo nestedProductInfo = NestedProductInfo.Helper.obtain(productKey);
            return nestedProductInfo.getVerID();
        }
        return getVerID();
    }

    /**
     * For nested products, this overload returns the getVerCode value of NestedProductInfo.
     */
    public static String getVerName(String productKey) {
        if (ProjectHelper.isNestedProduct(productKey)) {
            NestedProductInfo nestedProductInfo = NestedProductInfo.Helper.obtain(productKey);
            return nestedProductInfo.getVerCode();
        }
        return getVerName();
    }
}
