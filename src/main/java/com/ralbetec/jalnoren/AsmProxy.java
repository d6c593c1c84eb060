/*
 * Intercepts calls to device-identifying system APIs (network hardware address, Wi-Fi MAC, SIM
 * country and operator, subscriber ID, Android ID, Bluetooth name, WebView default user agent) and
 * answers repeat calls from static fields instead of asking the system again. Most identifier
 * hooks follow the same path: return the cached value if non-empty, return "" if a fetched flag
 * says the system was already asked, otherwise run the original through Origin.call(). Off the
 * main thread that call sits inside a per-value lock with a second cache check. Android ID and the
 * user agent are also saved to shared preferences so later processes can reuse them. Other hooks
 * replace network and main-process checks with app helpers, turn two screen-adapting methods into
 * log lines, and close an ad activity whose onNewIntent throws.
 */
package com.ralbetec.jalnoren;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsBrowserUtils;
import com.jalnoren.utils.KidsNetUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.This;
import com.knightboost.lancet.api.annotations.Insert;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.TargetMethod;
import com.knightboost.lancet.api.annotations.Weaver;
import com.ralbetec.android.base.util.SpUtil;

import java.net.NetworkInterface;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

@Weaver
public class AsmProxy {

    private static final String TAG = "AsmProxy";

    /**
     * Method names used as labels when the hooks call printCallStack.
     */
    public static final String METHOD_getImei = "getImei";
    public static final String METHOD_getMacAddress = "getMacAddress";
    public static final String METHOD_getSerial = "getSerial";
    public static final String METHOD_getSimCountryIso = "getSimCountryIso";
    public static final String METHOD_getHardwareAddress = "getHardwareAddress";
    public static final String METHOD_getSystemString = "getSystemString";
    public static final String METHOD_getString = "getString";
    public static final String METHOD_getSubscriberId = "getSubscriberId";
    public static final String METHOD_getDeviceId = "getDeviceId";
    public static final String METHOD_getAdvertisingIdInfo = "getAdvertisingIdInfo";
    public static final String METHOD_getSimOperator = "getSimOperator";

    /**
     * Once tag that limits reading the system user agent to one attempt per two days, across
     * process restarts.
     */
    private static final String GET_SYSTEM_USER_AGENT_TAG = "GET_USER_AGENT_TAG";

    /**
     * 是否获取过mac地址
     */
    public static boolean fetchMacAddress = false;

    /**
     * Like fetchMacAddress, each flag becomes true after the system has been asked for its value,
     * so a null or empty answer is then returned as "" and not requested again during this
     * process.
     */
    public static boolean fetchIMEI = false;
    public static boolean fetchSerial = false;
    public static boolean fetchSimCountryIso = false;
    public static boolean fetchSimOperator = false;
    public static boolean fetchAndroidID = false;
    /**
     * 是否获取过userAgent
     */
    public static boolean fetchUserAgentObj = false;
    /**
     * Fallback user agent built by KidsBrowserUtils when neither the system nor preferences supply
     * one; kept apart from defaultUserAgent so later calls still try those sources.
     */
    public static String simpleUserAgent;
    public static String defaultUserAgent;//缓存的user agent
    /**
     * Cached strings start as "", so TextUtils.isEmpty treats them as not fetched yet; a null from
     * the system reads the same way.
     */
    public static String androidID = "";
    /**
     * Last result that reached the system in getHardwareAddress, for whichever interface was
     * asked, including null.
     */
    public static byte[] hardwareAddress;
    public static String imei = "";
    public static String macAddress = "";
    public static String serial = "";
    public static String simCountryIso = "";
    public static String simOperator = "";
    public static String bluetoothName = "";

    /**
     * One lock per value, taken only by background threads; the main thread calls the original
     * without locking.
     */
    public static final Object lockMacAddressObj = new Object();
    public static final Object lockAndroidIdObj = new Object();
    public static final Object lockSimOperatorObj = new Object();
    public static final Object lockHardwareAddressObj = new Object();
    /**
     * Keyed by interface name and concurrent, so the unlocked main-thread path can read and write
     * it; only non-null results are stored.
     */
    private static final Map<String, byte[]> hardwareAddressCache = new ConcurrentHashMap<>();
    public static final Object lockUserAgentObj = new Object();

    /**
     * Replaces call sites of NetworkInterface.getHardwareAddress(); This.get() is the interface
     * the caller used, so each interface name, such as wlan0 or eth0, gets its own cache entry.
     */
    @Proxy
    @TargetClass("java.net.NetworkInterface")
    @TargetMethod(methodName = "getHardwareAddress")
    public byte[] getHardwareAddress() {
        printCallStack(METHOD_getHardwareAddress + "()");
        // There is no fetched flag here. A null result from the system is not cached, and the
        // next call for that interface reads again.
        String interfaceName = ((NetworkInterface) This.get()).getName();
        byte[] cachedAddress = hardwareAddressCache.get(interfaceName);
        if (null != cachedAddress) {
            KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getHardwareAddress()】直接返回 hardwareAddress=%s", cachedAddress);
            return cachedAddress;
        }
        byte[] result = null;
        // The main thread never waits on the lock, so it can run the original while a background
        // thread does the same; both results go into the cache and the later put wins.
        if (KidsThreadUtil.isMainThread()) {
            try {
                // An exception from the original is printed and swallowed, leaving result null, so
                // the caller gets null and nothing is cached.
                result = (byte[]) Origin.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            synchronized (lockHardwareAddressObj) {
                // Second check inside the lock: a thread that waited while another thread fetched
                // returns that result instead of calling the system again.
                cachedAddress = hardwareAddressCache.get(interfaceName);
                if (null != cachedAddress) {
                    KidsLogUtil.e(KidsLogTag.AsmProxy, "【隐私】【getHardwareAddress()】‼️ 同步块直接返回数据 threadName=%s", Thread.currentThread().getName());
                    return cachedAddress;
                }
                try {
                    result = (byte[]) Origin.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Overwritten on every call that reaches the system, even with null, unlike the
        // per-interface cache.
        hardwareAddress = result;
        if (null != result) {
            hardwareAddressCache.put(interfaceName, result);
        }
        KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getHardwareAddress()】⚠️ 调用系统方法后返回 hardwareAddress=%s", result);
        return result;
    }


    /**
     * Same order as the other identifier hooks: non-empty cache, then fetched flag, then the
     * system. A null or "" answer therefore costs one system call, and later calls get "".
     */
    @Proxy
    @TargetClass("android.net.wifi.WifiInfo")
    @TargetMethod(methodName = "getMacAddress")
    public String getMacAddress() {
        printCallStack(METHOD_getMacAddress + "()");
        if (!TextUtils.isEmpty(macAddress)) {
            KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getMacAddress()】直接返回 macAddress=%s", macAddress);
            return macAddress;
        }
        if (fetchMacAddress) {
            KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getMacAddress()】已设置过直接返回 macAddress=%s", macAddress);
            // The flag can be set while the field is null when the system returned null, so null
            // is mapped to "" here.
            return macAddress == null ? "" : macAddress;
        }
        if (KidsThreadUtil.isMainThread()) {
            try {
                macAddress = (String) Origin.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            synchronized (lockMacAddressObj) {
                // Rechecked after taking the lock so threads that queued behind a fetch reuse its
                // value.
                if (!TextUtils.isEmpty(macAddress)) {
                    KidsLogUtil.e(KidsLogTag.AsmProxy, "【隐私】【getMacAddress()】‼️ 同步块直接返回数据 threadName=%s", Thread.currentThread().getName());
                    return macAddress;
                }
                try {
                    macAddress = (String) Origin.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Set even when the original threw, so a failed read is not retried in this process.
        fetchMacAddress = true;
        KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getMacAddress()】⚠️ 调用系统方法后返回 macAddress=%s", macAddress);
        return macAddress;
    }


    /**
     * Has no lock or main-thread split and no catch; if the original throws, the exception reaches
     * the caller and the flag stays false, so the next call asks the system again.
     */
    @Proxy
    @TargetClass("android.telephony.TelephonyManager")
    @TargetMethod(methodName = "getSimCountryIso")
    public String getSimCountryIso() {
        printCallStack(METHOD_getSimCountryIso);
        if (!TextUtils.isEmpty(simCountryIso)) {
            KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getSimCountryIso()】直接返回 simCountryIso=%s", simCountryIso);
            return simCountryIso;
        }
        if (fetchSimCountryIso) {
            return simCountryIso == null ? "" : simCountryIso;
        }
        simCountryIso = (String) Origin.call();
        fetchSimCountryIso = true;
        KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getSimCountryIso()】⚠️ 调用系统方法后返回 simCountryIso=%s", simCountryIso);
        return simCountryIso;
    }


    /**
     * Follows the getMacAddress pattern without catching exceptions; a throw from the original
     * leaves fetchSimOperator false and propagates out of the lock.
     */
    @Proxy
    @TargetClass("android.telephony.TelephonyManager")
    @TargetMethod(methodName = "getSimOperator")
    public String getSimOperator() {
        printCallStack(METHOD_getSimOperator);
        if (!TextUtils.isEmpty(simOperator)) {
            KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getSimOperator()】直接返回 simOperator=%s", simOperator);
            return simOperator;
        }
        if (fetchSimOperator) {
            return simOperator == null ? "" : simOperator;
        }
        if (KidsThreadUtil.isMainThread()) {
            simOperator = (String) Origin.call();
        } else {
            synchronized (lockSimOperatorObj) {
                if (!TextUtils.isEmpty(simOperator)) {
                    KidsLogUtil.e(KidsLogTag.AsmProxy, "【隐私】【getSimOperator()】‼️ 同步块直接返回数据 threadName=%s", Thread.currentThread().getName());
                    return simOperator;
                }
                simOperator = (String) Origin.call();
            }
        }
        fetchSimOperator = true;
        KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getSimOperator()】⚠️ 调用系统方法后返回 simOperator=%s", simOperator);
        return simOperator;
    }


    /**
     * The original is never called; every caller receives "".
     */
    @Proxy
    @TargetClass("android.telephony.TelephonyManager")
    @TargetMethod(methodName = "getSubscriberId")
    public String getSubscriberId() {
        printCallStack(METHOD_getSubscriberId);
        KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getSubscriberId】⚠️ 直接返回空");
        return "";
    }


    /**
     * Calls to these two methods are replaced by a log line; Origin.call() is never made, so the
     * original bodies do not run.
     */
    @Proxy
    @TargetClass("com.ralbetec.android.util.AdaptScreenUtils")
    @TargetMethod(methodName = "applyMetricsFields")
    private static void applyMetricsFields(Resources resources, float value) {
        KidsLogUtil.releaseLogI("【AsmProxy】AdaptScreenUtils.applyMetricsFields 拦截");
    }

    @Proxy
    @TargetClass("com.ralbetec.android.util.AdaptScreenUtils")
    @TargetMethod(methodName = "applyOtherDisplayMetrics")
    private static void applyOtherDisplayMetrics(Resources resources, float value) {
        KidsLogUtil.releaseLogI("【AsmProxy】AdaptScreenUtils.applyOtherDisplayMetrics 拦截");
    }

    /**
     * Lookup order: in-memory value; a system read if this is a background thread, no read has
     * started in this process, and the Once window has passed; in-memory again; preferences; then
     * the built fallback. Example: the first main-thread call on a fresh install skips the system
     * read, finds nothing in preferences, and returns simpleUserAgent.
     */
    @Proxy
    @TargetClass("android.webkit.WebSettings")
    @TargetMethod(methodName = "getDefaultUserAgent")
    public static String getDefaultUserAgent(Context context) {
        try {
            printCallStack("getDefaultUserAgent() android.webkit.WebSettings");
            if (TextUtils.isEmpty(defaultUserAgent)) {
                // 仅在子线程、未获取过且两天内未调用过时才读取系统值
                if (!KidsThreadUtil.isMainThread() && !fetchUserAgentObj
                        && !Once.beenDone(TimeUnit.DAYS, 2L, GET_SYSTEM_USER_AGENT_TAG)) {
                    // Marked before reading, so even a failed attempt counts for the two-day
                    // window.
                    Once.clearAndMarkDone(GET_SYSTEM_USER_AGENT_TAG);
                    // Set before taking the lock, so background threads that arrive later skip the
                    // read and fall through to preferences or the fallback instead of waiting;
                    // threads that passed the gate together are handled by the check inside the
                    // lock.
                    fetchUserAgentObj = true;
                    synchronized (lockUserAgentObj) {
                        if (!TextUtils.isEmpty(defaultUserAgent)) {
                            KidsLogUtil.e(KidsLogTag.AsmProxy, "【隐私】android.webkit.WebSettings getDefaultUserAgent ‼️ 同步块直接返回数据 %s threadName=%s", defaultUserAgent, Thread.currentThread().getName());
                            return defaultUserAgent;
                        }
                        try {
                            // The http.agent system property is tried first; the WebView original
                            // runs only when that property is empty.
                            defaultUserAgent = System.getProperty("http.agent");
                            if (TextUtils.isEmpty(defaultUserAgent)) {
                                KidsLogUtil.releaseLogI("【AsmProxy】【隐私】android.webkit.WebSettings getDefaultUserAgent 调用 Origin.call()");
                                defaultUserAgent = (String) Origin.call();
                            }
                            // Saved so that later calls, including main-thread ones and other
                            // processes within the window, can return it from preferences.
                            KidsSpUtil.set(SpKey.CommonUserAgent, defaultUserAgent);
                            if (KidsAppUtil.isAppTestMode()) {
                                KidsLogUtil.releaseLogI("【AsmProxy】【隐私】android.webkit.WebSettings getDefaultUserAgent 调用系统方法获得 " + defaultUserAgent);
                            }
                        } catch (Exception e) {
                            // If any step in the try throws, a built user agent replaces whatever
                            // was read, and it is kept only in memory.
                            defaultUserAgent = KidsBrowserUtils.buildDefaultUserAgent();
                            e.printStackTrace();
                        }
                    }
                }
                // Reached after a successful read, or when another thread filled the field
                // meanwhile.
                if (!TextUtils.isEmpty(defaultUserAgent)) {
                    if (KidsAppUtil.isAppTestMode()) {
                        KidsLogUtil.releaseLogI("【AsmProxy】【隐私】android.webkit.WebSettings getDefaultUserAgent 直接返回 2 " + defaultUserAgent);
                    }
                    return defaultUserAgent;
                }
                String cachedUserAgent = (String) KidsSpUtil.get(SpKey.CommonUserAgent);
                if (!TextUtils.isEmpty(cachedUserAgent)) {
                    // Copied into the field so the next call returns at the first check without
                    // touching preferences.
                    defaultUserAgent = cachedUserAgent;
                    if (KidsAppUtil.isAppTestMode()) {
                        KidsLogUtil.releaseLogI("【AsmProxy】【隐私】android.webkit.WebSettings getDefaultUserAgent 从Sp读取返回 " + cachedUserAgent);
                    }
                    return cachedUserAgent;
                }
                // Built once and reused; defaultUserAgent stays empty, so later calls keep trying
                // preferences and, after the window, the system.
                if (TextUtils.isEmpty(simpleUserAgent)) {
                    simpleUserAgent = KidsBrowserUtils.buildDefaultUserAgent();
                }
                if (KidsAppUtil.isAppTestMode()) {
                    KidsLogUtil.releaseLogI("【AsmProxy】【隐私】android.webkit.WebSettings getDefaultUserAgent 返回保底simpleUserAgent= " + simpleUserAgent);
                }
                return simpleUserAgent;
            }
            if (KidsAppUtil.isAppTestMode()) {
                KidsLogUtil.releaseLogI("【AsmProxy】【隐私】android.webkit.WebSettings getDefaultUserAgent 直接返回 " + defaultUserAgent);
            }
            return defaultUserAgent;
        } catch (Exception e) {
            e.printStackTrace();
            return "" + defaultUserAgent;
        }
    }

    /**
     * Only two setting names are handled: android_id goes through memory, preferences, the fetched
     * flag and the system, in that order; bluetooth_name is cached in memory; every other name
     * goes straight to the original.
     */
    @Proxy
    @TargetClass("android.provider.Settings$Secure")
    @TargetMethod(methodName = "getString")
    public static String getString(ContentResolver contentResolver, String name) {
        if (!TextUtils.isEmpty(name) && "android_id".equals(name)) {
            printCallStack("getString(ANDROID_ID)");
            if (!TextUtils.isEmpty(androidID)) {
                KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getString()】直接返回 name=%s, value=%s", name, androidID);
                return androidID;
            }
            // Reads the value saved by an earlier process; the "" default keeps the field non-null
            // when the key is missing.
            androidID = SpUtil.getInstance().get("sp_key_head_android_id", "");
            if (!TextUtils.isEmpty(androidID)) {
                KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getString()】sp读取返回 name=%s, value=%s", name, androidID);
                return androidID;
            }
            if (fetchAndroidID) {
                KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getString()】已设置过直接返回 name=%s, value=%s", name, androidID);
                return androidID == null ? "" : androidID;
            }
            if (KidsThreadUtil.isMainThread()) {
                androidID = (String) Origin.call();
                // Saved right after the system read so the next process finds it in preferences
                // before it would call the system.
                SpUtil.getInstance().set("sp_key_head_android_id", androidID);
            } else {
                synchronized (lockAndroidIdObj) {
                    if (!TextUtils.isEmpty(androidID)) {
                        KidsLogUtil.e(KidsLogTag.AsmProxy, "【隐私】【getString()】‼️ 同步块直接返回数据 name=%s, value=%s, threadName=%s", name, androidID, Thread.currentThread().getName());
                        return androidID == null ? "" : androidID;
                    } else {
                        androidID = (String) Origin.call();
                        SpUtil.getInstance().set("sp_key_head_android_id", androidID);
                    }
                }
            }
            // This flag and androidID are shared with getSystemString, so whichever hook fetches
            // first supplies both.
            fetchAndroidID = true;
            KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getString()】⚠️ 调用系统方法后返回 name=%s, value=%s", name, androidID);
            return androidID;
        } else if (TextUtils.equals("bluetooth_name", name)) {
            // There is no fetched flag here, so an empty Bluetooth name sends every call back to
            // the system.
            if (!TextUtils.isEmpty(bluetoothName)) {
                KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getString()】直接返回 name=%s, value=%s", name, bluetoothName);
                return bluetoothName;
            }
            bluetoothName = (String) Origin.call();
            KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getString()】⚠️ 调用系统方法后返回 name=%s, value=%s", name, bluetoothName);
            return bluetoothName;
        }
        return (String) Origin.call();
    }

    @Proxy
    @TargetClass("android.provider.Settings$System")
    @TargetMethod(methodName = "getSystemString")
    public static String getSystemString(ContentResolver contentResolver, String name) {
        // Same android_id flow as getString but without a lock on background threads; both hooks
        // use the same preferences key.
        if (!TextUtils.isEmpty(name) && "android_id".equals(name)) {
            printCallStack("getSystemString(ANDROID_ID)");
            if (!TextUtils.isEmpty(androidID)) {
                KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getSystemString()】直接返回 name=%s, value=%s", name, androidID);
                return androidID;
            }
            androidID = SpUtil.getInstance().get("sp_key_head_android_id", "");
            if (!TextUtils.isEmpty(androidID)) {
                KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getSystemString()】sp读取返回 name=%s, value=%s", name, androidID);
                return androidID;
            }
            if (fetchAndroidID) {
                KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getSystemString()】已设置过直接返回 name=%s, value=%s", name, androidID);
                return androidID == null ? "" : androidID;
            }
            androidID = (String) Origin.call();
            SpUtil.getInstance().set("sp_key_head_android_id", androidID);
            fetchAndroidID = true;
            KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getSystemString()】⚠️ 调用系统方法后返回 name=%s, value=%s", name, androidID);
            return androidID;
        }
        // Other names always reach the system, and the result is logged.
        String value = (String) Origin.call();
        printCallStack("getSystemString(" + name + ")");
        KidsLogUtil.d(KidsLogTag.AsmProxy, "【隐私】【getSystemString()】**** name=%s, value=%s", name, value);
        return value;
    }


    /**
     * The body is replaced: the answer comes from BBHelper.isMainProcess() and the context
     * argument is not used.
     */
    @Insert
    @TargetClass("com.ralbetec.android.analysis.sharjah.util.ProcessUtil")
    @TargetMethod(methodName = "isAppMainProcess")
    public static boolean isAppMainProcess(Context context) {
        KidsLogUtil.i(KidsLogTag.AsmProxy, "【隐私】【isAppMainProcess 获取 getRunningAppProcesses hook】");

        // 是否是主进程
        return BBHelper.isMainProcess();
    }

    /**
     * This and networkUtilIsConnected both delegate to KidsNetUtil.isConnect(), so the two library
     * checks always agree.
     */
    @Insert
    @TargetClass("com.ralbetec.jalnoren.ad.core.internal.util.NetworkUtils")
    @TargetMethod(methodName = "isNetActiveImpl")
    private static boolean isNetActiveImpl() {
        boolean connect = KidsNetUtil.isConnect();
        KidsLogUtil.i(KidsLogTag.AsmProxy, "【隐私】替换com.ralbetec.jalnoren.ad.core.internal.util.NetworkUtils.isNetActiveImpl = %s", connect);
        return connect;
    }

    @Insert
    @TargetClass("com.ralbetec.android.util.NetworkUtils")
    @TargetMethod(methodName = "isConnected")
    public static boolean networkUtilIsConnected(Context context) {
        boolean connect = KidsNetUtil.isConnect();
        KidsLogUtil.i(KidsLogTag.AsmProxy, "【隐私】替换com.ralbetec.android.util.NetworkUtils.isConnected = %s", connect);
        return connect;
    }


    /**
     * 原方法出错时关闭页面
     *
     * @param intent
     */
    @Insert
    @TargetClass("com.inmobi.ads.rendering.InMobiAdActivity")
    @TargetMethod(methodName = "onNewIntent")
    public void onNewIntent(Intent intent) {
        // Throwable is caught, so errors as well as exceptions from the original lead to closing
        // the page.
        try {
            Origin.callVoid();
        } catch (Throwable e) {
            try {
                // This.get() is the activity whose onNewIntent ran; if the cast or finish()
                // throws, the failure is ignored and the activity stays open.
                Activity bridge = (Activity) This.get();
                bridge.finish();
            } catch (Exception ignore) {
            }
        }
    }

    private static void printCallStack(String methodName) {
    }

}
