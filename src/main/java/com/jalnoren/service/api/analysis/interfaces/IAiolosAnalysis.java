/*
 * Contract of the analytics module. It covers event counting in three overloads, A/B test lookups
 * in a synchronous form and a callback-backed form, and getters and setters for device and user
 * identifiers. It also declares activity lifecycle hooks keyed by class name and an exit call that
 * reports back through IEasyExitCallBack.
 */
package com.jalnoren.service.api.analysis.interfaces;

import com.ralbetec.android.analysis.interfaces.IEasyExitCallBack;

import java.util.Map;

/**
 * 统计模块
 */
public interface IAiolosAnalysis extends IBaseAiolosAnalysis {

    // 计算事件
    void calculateEvent(String eventName, String stringValue);

    //计算事件，多变量存入
    void calculateEvent(String clicknamebig, String clickname, String values);

    //ab测试同步获取结果
    String getABTestResult(String defaultName, String testName);

    // 获取Aaid
    String getAaid();

    String getImei();

    void loginAction(String loginMode, String userID, int result, long starttime, long costtime);

    void setHuaweiPromoteInfo(String substring, String bbclickid, String m_Oaid2);

    String getDeviceInitInfo();

    String getVaid();

    String getAioOpenId();

    void setOaid(String oaid);

    void setOpenId(String targetOpenId);

    void requestABTest(String performance, String fpsChallenge);

    void setTag(String performance, String fpsChallenge);

    void setTofKey(String adver, String openId);

    void setGoogleAppInstanceId(String appInstanceId);

    String getAppUserType();

    String getDeviceUserType();

    String getMac();

    String getSerial();

    Map<String, String> getAiolosHeader();

    /**
     * Name-only overload, alongside the (name, value) and (big, name, values) forms declared
     * above.
     */
    void calculateEvent(String eventName);

    long getTimeStamp();

    //支持异步回调的ab测试
    void requestABTestNew(String key, String remoteConfigKey);

    //支持异步回调的ab测试
    String getABTestResultNew(String key, String remoteConfigKey);

    /**
     * Lifecycle hooks receive the current class name as a string rather than the Activity itself.
     */
    void onCreate(String currClassName);

    void onResume(String currClassName);

    void onPause(String currClassName);

    void onStart(String currClassName);

    void onStop(String currClassName);

    /**
     * Exit reporting finishes through the supplied callback, not through the nested
     * OnExitListener.
     */
    void onExit(IEasyExitCallBack exitCallBack);

    void setMsaData(String oaid, String vaid, String aaid);

    void initDevice();

    String getDeviceid();

    String getAndroidid();

    String getBusinessOpenID();

    interface OnExitListener {
        void onExit();
    }
}
