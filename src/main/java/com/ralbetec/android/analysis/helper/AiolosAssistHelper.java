/*
 * Exposes the Aiolos module's calls as static methods. Each method fetches the module from the
 * BBAnalysis registry at call time. When the module is present, the method forwards its arguments
 * unchanged; otherwise void calls are dropped and getters return a fixed empty value. Because the
 * lookup repeats on every call, no state is kept here: a module started through
 * BBAnalysis.initModule is reachable on the next call, and one removed by destroyModule stops
 * receiving calls from the next call on. Calls made before start-up are lost, not queued.
 */
package com.ralbetec.android.analysis.helper;

import android.content.Context;

import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;
import com.ralbetec.android.analysis.interfaces.IEasyExitCallBack;
import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;

import java.util.Map;

/**
 * Static access to the Aiolos module; while it is not started, calls do nothing and getters return
 * empty values.
 */
public final class AiolosAssistHelper {
    /**
     * The class has only static members; this private constructor is never called.
     */
    private AiolosAssistHelper() {
    }

    /**
     * Returns null both when nothing is registered under MODULE_AIOLOS and when the registered
     * object does not implement IBBAiolosAnalysis, so the cast below cannot throw. Every caller
     * treats null as "not started".
     */
    private static IBBAiolosAnalysis get() {
        Object module = BBAnalysis.getInstance().getModule(BBAnalysis.MODULE_AIOLOS);
        return module instanceof IBBAiolosAnalysis ? (IBBAiolosAnalysis) module : null;
    }

    public static void aftInit() {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.aftInit();
        }
    }

    /**
     * The one-, two- and three-argument calculateEvent, endEvent and startEvent overloads in this
     * class all follow this pattern, each forwarding to the interface overload with the same
     * parameter list.
     */
    public static void calculateEvent(String id) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.calculateEvent(id);
        }
    }

    public static void endEvent(String id) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.endEvent(id);
        }
    }

    public static void enterModule(String moduleName) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.enterModule(moduleName);
        }
    }

    /**
     * The varargs array is passed on as a single array. Calling with no toType values forwards an
     * empty array of length 0, while an explicit null array is passed on as null.
     */
    public static void eventPot(String id, String label, String value, int duration, AnalysisModuleTypeMode... toType) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.eventPot(id, label, value, duration, toType);
        }
    }

    /**
     * With no module the callback is never invoked, so a caller that waits for it before finishing
     * an exit cannot rely on it being called.
     */
    public static void exitAiolos(IEasyExitCallBack iEasyExitCallBack) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.exitAiolos(iEasyExitCallBack);
        }
    }

    public static void exitModule(String moduleName) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.exitModule(moduleName);
        }
    }

    /**
     * Returns an empty string rather than null when the module is absent. When the module is
     * started, its own return value is passed through as is.
     */
    public static String getABTestResult(String group, String layer) {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getABTestResult(group, layer) : "";
    }

    public static String getABTestResultNew(String group, String layer) {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getABTestResultNew(group, layer) : "";
    }

    /**
     * Like the other id getters in this class, this yields an empty string until the module is
     * started.
     */
    public static String getAndroidid() {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getAndroidid() : "";
    }

    public static String getAppUserType() {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getAppUserType() : "";
    }

    public static String getDeviceID() {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getDeviceID() : "";
    }

    public static String getDeviceInitInfo() {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getDeviceInitInfo() : "";
    }

    public static String getDeviceUserType() {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getDeviceUserType() : "";
    }

    public static String getImei() {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getImei() : "";
    }

    public static String getMac() {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getMac() : "";
    }

    public static String getOaid() {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getOaid() : "";
    }

    public static String getOpenID() {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getOpenID() : "";
    }

    /**
     * The one numeric getter falls back to 0L. For example, a call made before initModule returns
     * 0, not a time value.
     */
    public static long getTimeStamp() {
        IBBAiolosAnalysis a = get();
        return a != null ? a.getTimeStamp() : 0L;
    }

    public static void hwPromoteInfo(String promoteType, String promoteSource, String promoteData) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.hwPromoteInfo(promoteType, promoteSource, promoteData);
        }
    }

    /**
     * All five values go through unchanged. With no module the login is not recorded and is not
     * replayed once the module starts.
     */
    public static void loginAction(long uid, String userName, int loginType, long zone, long level) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.loginAction(uid, userName, loginType, zone, level);
        }
    }

    /**
     * The lifecycle forwarders onCreate, onStart, onResume, onPause and onStop pass each event on
     * only when the module is present, so lifecycle events that happen before start-up never reach
     * it.
     */
    public static void onCreate() {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.onCreate();
        }
    }

    public static void onPause(Context context) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.onPause(context);
        }
    }

    public static void onResume(Context context) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.onResume(context);
        }
    }

    public static void onStart(Context context) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.onStart(context);
        }
    }

    public static void onStop(Context context) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.onStop(context);
        }
    }

    public static void requestABTest(String group, String layer) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.requestABTest(group, layer);
        }
    }

    public static void requestABTestNew(String group, String layer) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.requestABTestNew(group, layer);
        }
    }

    public static void setCS(String key, String value) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.setCS(key, value);
        }
    }

    public static void setGoogleAppInstanceId(String googleAppInstanceId) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.setGoogleAppInstanceId(googleAppInstanceId);
        }
    }

    /**
     * The three strings are forwarded in the order given; none of them is checked for null here.
     */
    public static void setMsaData(String msaData, String vaid, String aaid) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.setMsaData(msaData, vaid, aaid);
        }
    }

    public static void setOaid(String oaid) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.setOaid(oaid);
        }
    }

    public static void setTag(String alias, String remark) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.setTag(alias, remark);
        }
    }

    public static void setTofKey(String tofKey, String tofValue) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.setTofKey(tofKey, tofValue);
        }
    }

    public static void startEvent(String eventId) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.startEvent(eventId);
        }
    }

    /**
     * startTrack has four overloads here, each forwarding to the interface method with the same
     * parameters.
     */
    public static void startTrack(String adm, String level) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.startTrack(adm, level);
        }
    }

    public static void viewActivating(String viewName) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.viewActivating(viewName);
        }
    }

    public static void calculateEvent(String id, String mapKey) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.calculateEvent(id, mapKey);
        }
    }

    public static void endEvent(String id, String mapKey) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.endEvent(id, mapKey);
        }
    }

    /**
     * Takes a raw Map, so key and value types are not checked at compile time; this method passes
     * the same map object on.
     */
    public static void eventPot(String eventId, Map map, AnalysisModuleTypeMode... toType) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.eventPot(eventId, map, toType);
        }
    }

    public static void hwPromoteInfo(String promoteType, String promoteSource, String promoteData, String promoteExt) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.hwPromoteInfo(promoteType, promoteSource, promoteData, promoteExt);
        }
    }

    /**
     * Calling onStart or onStop with a bare null does not compile, because null fits both the
     * Context and the String overload; cast it to choose one.
     */
    public static void onStart(String clsName) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.onStart(clsName);
        }
    }

    public static void onStop(String clsName) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.onStop(clsName);
        }
    }

    public static void startEvent(String id, String mapKey) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.startEvent(id, mapKey);
        }
    }

    public static void startTrack(String adm, String level, String param) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.startTrack(adm, level, param);
        }
    }

    public static void viewActivating(String viewName, String first) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.viewActivating(viewName, first);
        }
    }

    public static void calculateEvent(String id, String mapKey, String mapValue) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.calculateEvent(id, mapKey, mapValue);
        }
    }

    public static void endEvent(String id, String label, String value) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.endEvent(id, label, value);
        }
    }

    /**
     * With no label, as in eventPot("x"), Java picks this overload with an empty toType array.
     * eventPot("x", "y") goes to the label overload below.
     */
    public static void eventPot(String id, AnalysisModuleTypeMode... toType) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.eventPot(id, toType);
        }
    }

    public static void startEvent(String id, String label, String value) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.startEvent(id, label, value);
        }
    }

    public static void startTrack(String adm, Map<String, String> param) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.startTrack(adm, param);
        }
    }

    public static void eventPot(String id, String label, AnalysisModuleTypeMode... toType) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.eventPot(id, label, toType);
        }
    }

    /**
     * A bare null as the third argument does not compile, because it fits both this overload and
     * the String param overload; cast it to pick one.
     */
    public static void startTrack(String adm, String level, Map<String, String> param) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.startTrack(adm, level, param);
        }
    }

    /**
     * eventPot("x", "y", "z") resolves here, while adding an int duration after the three strings
     * selects the first eventPot overload.
     */
    public static void eventPot(String id, String label, String value, AnalysisModuleTypeMode... toType) {
        IBBAiolosAnalysis a = get();
        if (a != null) {
            a.eventPot(id, label, value, toType);
        }
    }
}
