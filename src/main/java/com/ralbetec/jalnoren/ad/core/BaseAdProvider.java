/*
 * Base for one ad platform's integration. Subclasses initialise the platform SDK and name the
 * Helper class for each parameter type, while this class tracks the initialisation status and
 * which app ids have finished initialising. Status is one value for the whole provider, but
 * completion is recorded per app id.
 */
package com.ralbetec.jalnoren.ad.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * 一个广告平台的接入：初始化平台 SDK，并为每种广告参数给出 Helper 类
 */
public abstract class BaseAdProvider {

    public static final int INIT_STATUS_NONE = 0;
    public static final int INIT_STATUS_INITING = 1;
    public static final int INIT_STATUS_INITED = 2;
    public static final int INIT_STATUS_FAIL = 4;

    /**
     * 初始化状态，见 INIT_STATUS_*
     */
    protected volatile int mInitStatus = INIT_STATUS_NONE;
    protected volatile String mInitFailMessage = "";
    /**
     * Read and written only inside synchronized methods, which guard the HashSet.
     */
    private final Set<String> initedAppIds = new HashSet<>();

    public interface IInitCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * @return 该参数对应的 Helper 类（构造参数为 Context），不支持时返回 null
     */
    public abstract Class getHelperClass(Context context, AdParam.Base param);

    public abstract void init(@NonNull Context context, @NonNull AdConfig adConfig);

    public void init(@NonNull Context context, @NonNull String appId, String userId) {
        // Convenience overload with no Activity and no callback.
        init(context, null, appId, userId, null);
    }

    public abstract void init(@NonNull Context context, Activity activity, @NonNull String appId, String userId, IInitCallback initCallback);

    public abstract String getVersion();

    public abstract void updatePersonalData(boolean allow);

    public synchronized boolean isInited(String appId) {
        return initedAppIds.contains(appId);
    }

    protected synchronized void setInited(String appId) {
        initedAppIds.add(appId);
        // After any one app id succeeds the status is INITED, even if another app id has not been
        // initialised.
        mInitStatus = INIT_STATUS_INITED;
    }

    /**
     * Not synchronized; it relies on the field being volatile. No method in this class sets the
     * fail status or message.
     */
    protected void setIniting() {
        mInitStatus = INIT_STATUS_INITING;
    }

    public int getInitStatus() {
        return mInitStatus;
    }

    public String getInitFailMessage() {
        return mInitFailMessage;
    }
}
