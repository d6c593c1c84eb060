package com.ralbetec.android.analysis.aiolos;

import android.content.Context;

import app.analysis.AiolosEventReporter;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.interfaces.IOnExitListener;
import com.ralbetec.android.analysis.aiolos.bean.AiolosAnalysisConfigBean;
import com.ralbetec.android.analysis.interfaces.IAnalysisModuleInfo;
import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;
import com.ralbetec.android.analysis.interfaces.ICreateNewSessionIdCallback;
import com.ralbetec.android.analysis.interfaces.IEasyExitCallBack;
import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.util.L;

import java.util.Map;

/**
 * Implements IBBAiolosAnalysis by forwarding almost every call to the Aiolos singleton. initModule
 * is the only method that sets state in this class. Calls made before it still reach the SDK, even
 * though this class has not called startup.
 */
public class AiolosAnalysisImpl implements IBBAiolosAnalysis {

    /**
     * Stays null until initModule receives an AiolosAnalysisConfigBean. aftInit does nothing while
     * it is null.
     */
    private AiolosAnalysisConfigBean configBean;

    @Override
    public void aftInit() {
        // Device info is initialised at most once per bean. preInit is cleared before initDevice
        // runs, so a repeated aftInit skips the call.
        if (configBean != null && configBean.isPreInit()) {
            configBean.setPreInit(false);
            //初始化Device信息
            Aiolos.getInstance().initDevice();
        }
    }

    @Override
    public void calculateEvent(String id) {
        Aiolos.getInstance().calculateEvent(id);
    }

    @Override
    public void destroyModule() {
        // This only logs. It does not call the SDK's onDestory, which onDestroy does call.
        L.e("bb_aiolos", "USharjahAnalysisImpl.destroyModule()");
    }

    @Override
    public void endEvent(String id) {
        Aiolos.getInstance().endEvent(id);
    }

    @Override
    public void endEventWithKey(String eventId, String mapKey, String mapValue) {
        Aiolos.getInstance().endEventWithKey(eventId, mapKey, mapValue);
    }

    @Override
    public void enterModule(String moduleName) {
        Aiolos.getInstance().enterModule(moduleName);
    }

    @Override
    public void eventPot(String id, String label, String value, int duration, AnalysisModuleTypeMode... toType) {
        // Duration-based and map-based events go through AiolosEventReporter together with this
        // instance, and toType is passed along with them.
        AiolosEventReporter.reportEventWithDuration(this, id, label, value, duration, toType);
    }

    @Override
    public void exitAiolos(final IEasyExitCallBack iEasyExitCallBack) {
        // onExit is always requested from the SDK. A null callback only skips the notification.
        Aiolos.getInstance().onExit(new IOnExitListener() {
            @Override
            public void onExit() {
                if (iEasyExitCallBack != null) {
                    iEasyExitCallBack.exitCallBack();
                }
            }
        });
    }

    @Override
    public void exitModule(String moduleName) {
        Aiolos.getInstance().exitModule(moduleName);
    }

    @Override
    public String getABTestResult(String group, String layer) {
        return Aiolos.getInstance().getABTestResult(group, layer);
    }

    @Override
    public String getABTestResultNew(String group, String layer) {
        return Aiolos.getInstance().getABTestResultNew(group, layer);
    }

    @Override
    public String getAndroidid() {
        // The device identifiers are read with the context from BBModuleManager, never with one
        // passed in by the caller.
        return Aiolos.getInstance().getAndroidid(BBModuleManager.getContext());
    }

    @Override
    public String getAppUserType() {
        return Aiolos.getInstance().getAppUserType();
    }

    @Override
    public String getCurrentSessionId() {
        return Aiolos.getInstance().getCurrentSessionId();
    }

    @Override
    public String getDeviceID() {
        return Aiolos.getInstance().getDeviceid(BBModuleManager.getContext());
    }

    @Override
    public String getDeviceInitInfo() {
        return Aiolos.getInstance().getDeviceInitInfo();
    }

    @Override
    public String getDeviceUserType() {
        return Aiolos.getInstance().getDeviceUserType();
    }

    @Override
    public String getImei() {
        return Aiolos.getInstance().getImei(BBModuleManager.getContext());
    }

    @Override
    public String getMac() {
        return Aiolos.getInstance().getMac(BBModuleManager.getContext());
    }

    @Override
    public String getOaid() {
        return Aiolos.getInstance().getOaid();
    }

    @Override
    public String getOpenID() {
        return Aiolos.getInstance().getOpenID();
    }

    @Override
    public String getPushToken() {
        return Aiolos.getInstance().getPushToken();
    }

    @Override
    public int getPushTokenPlatform() {
        return Aiolos.getInstance().getPushTokenPlatform();
    }

    @Override
    public long getTimeStamp() {
        return Aiolos.getInstance().getTimeStamp();
    }

    @Override
    public void hwPromoteInfo(String promoteType, String promoteSource, String promoteData) {
        Aiolos.getInstance().setHuaweiPromoteInfo(promoteType, promoteSource, promoteData);
    }

    @Override
    public void initModule(IAnalysisModuleInfo iAnalysisModuleInfo) throws Exception {
        // Any other config type is ignored without error: configBean stays null and this class
        // never calls Aiolos.startup.
        if (iAnalysisModuleInfo != null && iAnalysisModuleInfo.getConfigBuildBean() != null && iAnalysisModuleInfo.getConfigBuildBean() instanceof AiolosAnalysisConfigBean) {
            configBean = (AiolosAnalysisConfigBean) iAnalysisModuleInfo.getConfigBuildBean();
            //禁止自身检测
            configBean.setDisableAntiDebug(true);
            configBean.setDomainInfo(System.getProperty("jalnoren.server", "domain.example"));
            Aiolos.getInstance().startup(configBean);
        }
    }

    @Override
    public void loginAction(long uid, String userName, int loginType, long zone, long level) {
        Aiolos.getInstance().loginAction(uid, userName, loginType, zone, level);
    }

    @Override
    public void onCreate() {
        Aiolos.getInstance().onCreate();
    }

    @Override
    public void onDestroy() {
        Aiolos.getInstance().onDestory();
    }

    @Override
    public void onPageEnd(String viewId) {
        AiolosEventReporter.onPageEnd(this,viewId);
    }

    @Override
    public void onPageStart(String viewId) {
        AiolosEventReporter.onPageStart(this,viewId);
    }

    @Override
    public void onPause(Context context) {
        // The Context argument is not forwarded; the same holds for onResume.
        Aiolos.getInstance().onPause();
    }

    @Override
    public void onResume(Context context) {
        Aiolos.getInstance().onResume();
    }

    @Override
    public void onStart(Context context) {
        // The Context overloads of onStart and onStop route through AiolosEventReporter, while the
        // clsName overloads call the SDK directly.
        AiolosEventReporter.onStart(this,context);
    }

    @Override
    public void onStop(Context context) {
        AiolosEventReporter.onStop(this,context);
    }

    @Override
    public void recordEventWithKey(String eventId, String mapKey, String mapValue) {
        Aiolos.getInstance().recordEventWithKey(eventId, mapKey, mapValue);
    }

    @Override
    public void reportCrashFromOutside(int crashType, String code, String reason, String detail) {
        // crashType is passed on as its decimal string, so 3 becomes "3".
        Aiolos.getInstance().reportCrashFromOutside(String.valueOf(crashType), code, reason, detail);
    }

    @Override
    public void requestABTest(String group, String layer) {
        Aiolos.getInstance().requestABTest(group, layer);
    }

    @Override
    public void requestABTestNew(String group, String layer) {
        Aiolos.getInstance().requestABTestNew(group, layer);
    }

    @Override
    public void setCS(String key, String value) {
        Aiolos.getInstance().setCS(key, value);
    }

    @Override
    public void setGoogleAppInstanceId(String googleAppInstanceId) {
        Aiolos.getInstance().setGoogleAppInstanceId(googleAppInstanceId);
    }

    @Override
    public void setICreateNewSessionIdCallback(final ICreateNewSessionIdCallback iCreateNewSessionIdCallback) {
        // The fully qualified name is needed because the SDK's callback interface has the same
        // simple name as the imported one. A null callback still registers a wrapper, which then
        // does nothing.
        Aiolos.getInstance().setICreateNewSessionIdCallback(new com.jalnoren.aiolos.interfaces.ICreateNewSessionIdCallback() {
            @Override
            public void createNewSessionId(String sessionId) {
                if (iCreateNewSessionIdCallback != null) {
                    iCreateNewSessionIdCallback.createNewSessionId(sessionId);
                }
            }
        });
    }

    @Override
    public void setMsaData(String msaData, String vaid, String aaid) {
        Aiolos.getInstance().setMsaData(msaData, vaid, aaid);
    }

    @Override
    public void setOaid(String oaid) {
        Aiolos.getInstance().setOaid(oaid);
    }

    @Override
    public void setTag(String alias, String remark) {
        Aiolos.getInstance().setTag(alias, remark);
    }

    @Override
    public void setTofKey(String tofKey, String tofValue) {
        Aiolos.getInstance().setTofKey(tofKey, tofValue);
    }

    @Override
    public void startEvent(String eventId) {
        Aiolos.getInstance().startEvent(eventId);
    }

    @Override
    public void startEventWithKey(String eventId, String mapKey, String mapValue) {
        Aiolos.getInstance().startEventWithKey(eventId, mapKey, mapValue);
    }

    @Override
    public void startTrack(String adm, String level) {
        Aiolos.getInstance().startTrack(adm, level);
    }

    @Override
    public void submitPushToken(String token, int platform) {
        Aiolos.getInstance().submitPushToken(token, platform);
    }

    @Override
    public void updateUserTag(long userId, String userCard, Map<String, String> userInfo) {
        Aiolos.getInstance().updateUserTag(userId, userCard, userInfo);
    }

    @Override
    public void viewActivating(String viewName) {
        Aiolos.getInstance().viewActivating(viewName);
    }

    @Override
    public void calculateEvent(String id, String mapKey) {
        Aiolos.getInstance().calculateEvent(id, mapKey);
    }

    @Override
    public void endEvent(String id, String mapKey) {
        Aiolos.getInstance().endEvent(id, mapKey);
    }

    @Override
    public void endEventWithKey(String eventId, String mapKey, String mapValue, String kyeKey, String keyValue) {
        Aiolos.getInstance().endEventWithKey(eventId, mapKey, mapValue, kyeKey, keyValue);
    }

    @Override
    public void eventPot(String eventId, Map map, AnalysisModuleTypeMode... toType) {
        AiolosEventReporter.reportEventWithParams(this,eventId, map, toType);
    }

    @Override
    public void hwPromoteInfo(String promoteType, String promoteSource, String promoteData, String promoteExt) {
        Aiolos.getInstance().setHuaweiPromoteInfo(promoteType, promoteSource, promoteData, promoteExt);
    }

    @Override
    public void onStart(String clsName) {
        Aiolos.getInstance().onStart(clsName);
    }

    @Override
    public void onStop(String clsName) {
        Aiolos.getInstance().onStop(clsName);
    }

    @Override
    public void recordEventWithKey(String eventId, String mapKey, String eventValue, String kyeKey, String keyValue) {
        Aiolos.getInstance().recordEventWithKey(eventId, mapKey, eventValue, kyeKey, keyValue);
    }

    @Override
    public void startEvent(String id, String mapKey) {
        Aiolos.getInstance().startEvent(id, mapKey);
    }

    @Override
    public void startEventWithKey(String eventId, String mapKey, String mapValue, String kyeKey, String keyValue) {
        Aiolos.getInstance().startEventWithKey(eventId, mapKey, mapValue, kyeKey, keyValue);
    }

    @Override
    public void startTrack(String adm, String level, String param) {
        Aiolos.getInstance().startTrack(adm, level, param);
    }

    @Override
    public void viewActivating(String viewName, String first) {
        Aiolos.getInstance().viewActivating(viewName, first);
    }

    @Override
    public void calculateEvent(String id, String mapKey, String mapValue) {
        Aiolos.getInstance().calculateEvent(id, mapKey, mapValue);
    }

    @Override
    public void endEvent(String id, String label, String value) {
        Aiolos.getInstance().endEvent(id, label, value);
    }

    @Override
    public void eventPot(String id, AnalysisModuleTypeMode... toType) {
        // toType is not used here; the event goes straight to recordEvent. The same is true for
        // the label and label-value overloads below.
        Aiolos.getInstance().recordEvent(id);
    }

    @Override
    public void startEvent(String id, String label, String value) {
        Aiolos.getInstance().startEvent(id, label, value);
    }

    @Override
    public void startTrack(String adm, Map<String, String> param) {
        Aiolos.getInstance().startTrack(adm, param);
    }

    @Override
    public void eventPot(String id, String label, AnalysisModuleTypeMode... toType) {
        Aiolos.getInstance().recordEvent(id, label);
    }

    @Override
    public void startTrack(String adm, String level, Map<String, String> param) {
        Aiolos.getInstance().startTrack(adm, level, param);
    }

    @Override
    public void eventPot(String id, String label, String value, AnalysisModuleTypeMode... toType) {
        Aiolos.getInstance().recordEvent(id, label, value);
    }
}
