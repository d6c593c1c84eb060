/*
 * Declares the call surface of the Aiolos module on top of IBBAnalysisModule's start and stop.
 * BBAnalysis calls initModule before it stores the module, so an object obtained from getModule
 * has already started. AiolosAssistHelper forwards many of these calls with an empty-result
 * fallback. Others are not forwarded by it and need the object from BBAnalysis.getModule cast to
 * this interface; among them are getPushToken, updateUserTag, the WithKey variants, onPageStart,
 * onPageEnd and the session callback.
 */
package com.ralbetec.android.analysis.interfaces;

import android.content.Context;

import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;

import java.util.Map;

/**
 * The Aiolos analytics module ("analysis_aiolos"): events, timed events, tracks, AB tests,
 * device ids and lifecycle.
 */
public interface IBBAiolosAnalysis extends IBBAnalysisModule {
    void aftInit();

    void calculateEvent(String id);

    void endEvent(String id);

    void endEventWithKey(String eventId, String mapKey, String mapValue);

    void enterModule(String moduleName);

    void eventPot(String id, String label, String value, int duration, AnalysisModuleTypeMode... toType);

    void exitAiolos(IEasyExitCallBack iEasyExitCallBack);

    void exitModule(String moduleName);

    String getABTestResult(String group, String layer);

    String getABTestResultNew(String group, String layer);

    String getAndroidid();

    String getAppUserType();

    String getCurrentSessionId();

    String getDeviceID();

    /**
     * getDeviceInitInfo is declared on the Sharjah interface as well; each helper asks only its
     * own module.
     */
    String getDeviceInitInfo();

    String getDeviceUserType();

    String getImei();

    String getMac();

    String getOaid();

    String getOpenID();

    String getPushToken();

    int getPushTokenPlatform();

    long getTimeStamp();

    void hwPromoteInfo(String promoteType, String promoteSource, String promoteData);

    void loginAction(long uid, String userName, int loginType, long zone, long level);

    void onCreate();

    /**
     * onDestroy is separate from the inherited destroyModule, and BBAnalysis.destroyModule calls
     * only destroyModule.
     */
    void onDestroy();

    void onPageEnd(String viewId);

    void onPageStart(String viewId);

    void onPause(Context context);

    void onResume(Context context);

    void onStart(Context context);

    void onStop(Context context);

    void recordEventWithKey(String eventId, String mapKey, String mapValue);

    void reportCrashFromOutside(int crashType, String code, String reason, String detail);

    void requestABTest(String group, String layer);

    void requestABTestNew(String group, String layer);

    void setCS(String key, String value);

    void setGoogleAppInstanceId(String googleAppInstanceId);

    void setICreateNewSessionIdCallback(ICreateNewSessionIdCallback iCreateNewSessionIdCallback);

    void setMsaData(String msaData, String vaid, String aaid);

    void setOaid(String oaid);

    void setTag(String alias, String remark);

    void setTofKey(String tofKey, String tofValue);

    void startEvent(String eventId);

    void startEventWithKey(String eventId, String mapKey, String mapValue);

    void startTrack(String adm, String level);

    /**
     * SharjahAssistHelper.submitToken goes to the Sharjah module, not to this method.
     */
    void submitPushToken(String token, int platform);

    void updateUserTag(long userId, String userCard, Map<String, String> userInfo);

    void viewActivating(String viewName);

    void calculateEvent(String id, String mapKey);

    void endEvent(String id, String mapKey);

    void endEventWithKey(String eventId, String mapKey, String mapValue, String kyeKey, String keyValue);

    /**
     * The raw Map parameter means element types are not checked at compile time.
     */
    void eventPot(String eventId, Map map, AnalysisModuleTypeMode... toType);

    void hwPromoteInfo(String promoteType, String promoteSource, String promoteData, String promoteExt);

    void onStart(String clsName);

    void onStop(String clsName);

    void recordEventWithKey(String eventId, String mapKey, String eventValue, String kyeKey, String keyValue);

    void startEvent(String id, String mapKey);

    void startEventWithKey(String eventId, String mapKey, String mapValue, String kyeKey, String keyValue);

    void startTrack(String adm, String level, String param);

    void viewActivating(String viewName, String first);

    void calculateEvent(String id, String mapKey, String mapValue);

    void endEvent(String id, String label, String value);

    void eventPot(String id, AnalysisModuleTypeMode... toType);

    void startEvent(String id, String label, String value);

    void startTrack(String adm, Map<String, String> param);

    void eventPot(String id, String label, AnalysisModuleTypeMode... toType);

    /**
     * Because a String overload and a Map<String, String> overload share this position, a bare
     * null third argument is ambiguous for callers and must be cast.
     */
    void startTrack(String adm, String level, Map<String, String> param);

    void eventPot(String id, String label, String value, AnalysisModuleTypeMode... toType);
}
