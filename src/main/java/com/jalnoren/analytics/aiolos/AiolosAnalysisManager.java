/*
 * Implements IAiolosAnalysis as a lazily created singleton that forwards each call to the static
 * methods of AiolosAssistHelper. Event, tag, view and lifecycle calls log first and then go to
 * KidsThreadUtil.executeAnalysis, so they return before the helper runs. Getters, ID setters,
 * A/B-test and module calls run the helper directly on the caller's thread. The exit path either
 * calls the listener at once or passes it to the helper. The no-argument onExit adds a delayed
 * check that can end the process.
 */
package com.jalnoren.analytics.aiolos;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.service.api.analysis.interfaces.IAiolosAnalysis;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.AppUtil;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.ProjectUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.helper.AiolosAssistHelper;
import com.ralbetec.android.analysis.interfaces.IEasyExitCallBack;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.ipc.annotation.IPCAnnotation;
import com.blankj.utilcode.util.GsonUtils;
import com.ralbetec.jalnoren.network.util.ProjectHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 经分统计，埋点统计
 */
@Keep
public class AiolosAnalysisManager implements IAiolosAnalysis {
    /**
     * Tag used by the L.i log calls. The other log calls use KidsLogTag.ANALYTICS instead.
     */
    private static final String TAG = "AiolosAnalysis";
    /**
     * Uses the holder idiom: InstanceHolder is loaded on the first call, and the JVM's class
     * initialization creates exactly one instance even when several threads call at once.
     */
    public static AiolosAnalysisManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private AiolosAnalysisManager() {
    }

    private static class InstanceHolder {
        public static final AiolosAnalysisManager INSTANCE = new AiolosAnalysisManager();
    }

    /**
     * Stores the event code only when the channel code is exactly "A016" and the code contains
     * "ZMT" in any case. For example, "zmt_open" is stored because the uppercase check matches
     * "ZMT_OPEN"; "open" is not. It runs on the caller's thread, before the tracking work is
     * queued.
     */
    private static void setOppoZmt(String eventCode) {
        if (TextUtils.equals("A016", ProjectHelper.getChCode())) {
            if (!TextUtils.isEmpty(eventCode) && eventCode.toUpperCase().contains("ZMT")) {
                AppUtil.getDefault().setOPPO_ZMT(eventCode);
            }
        }
    }
    @Override
    @IPCAnnotation(instance = "getInstance")
    public void setGoogleAppInstanceId(String appInstanceId) {
        AiolosAssistHelper.setGoogleAppInstanceId(appInstanceId);
    }
    @Override
    @IPCAnnotation(instance = "getInstance")
    public String getAndroidid() {
        // International builds get "" and never reach the helper.
        if (ProjectUtil.isInternationalApp()) {
            return "";
        }
        return AiolosAssistHelper.getAndroidid();
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public long getTimeStamp() {
        return AiolosAssistHelper.getTimeStamp();
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public String getImei() {
        return AiolosAssistHelper.getImei();
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public String getMac() {
        return AiolosAssistHelper.getMac();
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public String getDeviceInitInfo() {
        return AiolosAssistHelper.getDeviceInitInfo();
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void initDevice() {
        AiolosAssistHelper.aftInit();
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void setOaid(String oaid) {
        AiolosAssistHelper.setOaid(oaid);
    }

    /**
     * Forwards all three IDs in one call. The getters below do not read these values back.
     */
    @Override
    public void setMsaData(String oaid, String vaid, String aaid) {
        AiolosAssistHelper.setMsaData(oaid, vaid, aaid);
    }
    @Override
    @IPCAnnotation(instance = "getInstance")
    public String getOaid() {
        return AiolosAssistHelper.getOaid();
    }
    /**
     * Returns an empty string no matter what was passed to setMsaData; getAaid and getSerial below
     * do the same.
     */
    @Override
    public String getVaid() {
        return "";
    }
    @Override
    public String getAaid() {
        return "";
    }
    @Override
    public String getSerial() {
        return "";
    }
    @Override
    @IPCAnnotation(instance = "getInstance")
    public String getDeviceid() {
        return AiolosAssistHelper.getDeviceID();
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void setTag(String name, String value) {
        // Queued on the analysis executor, so the tag may not be applied yet when this returns.
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.setTag(name, value));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void viewActivating(String viewName) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.viewActivating(viewName));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void viewActivating(String viewName, String videoView) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.viewActivating(viewName, videoView));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void loginAction(String nick, String sessionID, int sex, long birthDay, long pcdStamp) {
        // A nick that is null or empty stays 0, and "12345" becomes 12345L. A non-numeric nick
        // such as "abc" throws NumberFormatException, which is logged, and 0 is sent. The helper
        // call happens on the caller's thread.
        long nickLong = 0L;
        try {
            if (!TextUtils.isEmpty(nick)) {
                nickLong = Long.parseLong(nick);
            }
        } catch (Exception exception) {
            KidsLogUtil.printStackTrace(exception);
        }
        AiolosAssistHelper.loginAction(nickLong, sessionID, sex, birthDay, pcdStamp);
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void recordEvent(String eventCode) {
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【经分】eventId=%s", eventCode);
        // The log line is written at once, while eventPot runs later on the analysis executor. The
        // overloads below follow the same log-then-queue pattern.
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.eventPot(eventCode));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void calculateEvent(String eventCode) {
        L.i(TAG, "calculateEvent", eventCode);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.calculateEvent(eventCode));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void startEvent(String eventCode) {
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【经分】startEvent eventId=%s", eventCode);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.startEvent(eventCode));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void endEvent(String eventCode) {
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【经分】endEvent eventId=%s", eventCode);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.endEvent(eventCode));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void recordEvent(String eventCode, String eventLabel) {
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【经分】eventId=%s;参数=%s;", eventCode, eventLabel);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.eventPot(eventCode, eventLabel));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void calculateEvent(String eventCode, String eventLabel) {
        L.i(TAG, "calculateEvent", eventCode, eventLabel);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.calculateEvent(eventCode, eventLabel));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void startEvent(String eventCode, String eventLabel) {
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【经分】startEvent eventId=%s param1=%s", eventCode, eventLabel);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.startEvent(eventCode, eventLabel));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void endEvent(String eventCode, String eventLabel) {
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【经分】endEvent eventId=%s param1=%s", eventCode, eventLabel);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.endEvent(eventCode, eventLabel));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void recordEvent(String eventCode, String eventLabel1, String eventLabel2) {
        L.i(TAG, "recordEvent", eventCode, eventLabel1, eventLabel2);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.eventPot(eventCode, eventLabel1, eventLabel2));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void calculateEvent(String eventCode, String eventLabel1, String eventLabel2) {
        L.i(TAG, "calculateEvent", eventCode, eventLabel1, eventLabel2);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.calculateEvent(eventCode, eventLabel1, eventLabel2));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void startEvent(String eventCode, String eventLabel1, String eventLabel2) {
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【经分】startEvent eventId=%s param1=%s param2=%s",
                eventCode, eventLabel1, eventLabel2);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.startEvent(eventCode, eventLabel1, eventLabel2));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void endEvent(String eventCode, String eventLabel1, String eventLabel2) {
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【经分】endEvent eventId=%s param1=%s param2=%s",
                eventCode, eventLabel1, eventLabel2);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.endEvent(eventCode, eventLabel1, eventLabel2));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void onCreate(String activityName) {
        // The activity name is ignored, and the helper's no-argument onCreate is queued.
        KidsThreadUtil.executeAnalysis(AiolosAssistHelper::onCreate);
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void onResume(String activityName) {
        // Passes null rather than activityName; onPause below does the same, while onStart and
        // onStop pass the name.
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.onResume(null));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void onPause(String activityName) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.onPause(null));
    }

    /**
     * The callback may fire more than once. Each time, it cancels any pending timer and starts a
     * new 1000 ms timer observed on the main thread. When the timer fires, the process exits with
     * status 0 after finishing all activities, but only if the app is not in the foreground;
     * otherwise the exit is skipped and only logged.
     */
    public void onExit() {
        onExit(new IEasyExitCallBack() {
            // Holds the pending timer, so a repeated callback restarts the delay instead of
            // stacking several exit checks.
            Disposable timerDisposable;

            @Override
            public boolean exitCallBack() {
                Timber.tag("exitCallBack").e("回调");
                KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "发送广告数据结束");
                if (timerDisposable != null) {
                    timerDisposable.dispose();
                    timerDisposable = null;
                }
                timerDisposable = Observable.timer(1000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            if (!KidsAppUtil.isAppOnForeground()) {
                                Timber.tag("exitCallBack").e("退出进程");
                                ActivityManager.getDefault().finishAllActivity();
                                System.exit(0);
                            } else {
                                Timber.tag("exitCallBack").e("取消退出进程");
                            }
                        });
                return false;
            }
        });
    }
    @Override
    public void onExit(IEasyExitCallBack onExitListener) {
        // When no "analysis_aiolos" module is registered, the listener is called at once on this
        // thread (if it is non-null), and the helper is skipped.
        if (BBAnalysis.getInstance().getModuleInfo("analysis_aiolos") == null) {
            if (onExitListener != null) {
                onExitListener.exitCallBack();
            }
            return;
        }
        AiolosAssistHelper.exitAiolos(onExitListener);
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public Map<String, String> getAiolosHeader() {
        // Always returns null, so callers must handle a null map.
        return null;
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void setTofKey(String key, String tof) {
        AiolosAssistHelper.setTofKey(key, tof);
    }
    @Override
    @IPCAnnotation(instance = "getInstance")
    public void setCS(String cs, String testIds) {
        AiolosAssistHelper.setCS(cs, testIds);
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void setHuaweiPromoteInfo(String appleId, String chCode, String verID) {
        AiolosAssistHelper.hwPromoteInfo(appleId, chCode, verID);
    }
    @Override
    @IPCAnnotation(instance = "getInstance")
    public void onStart(String activityName) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.onStart(activityName));
    }
    @Override
    @IPCAnnotation(instance = "getInstance")
    public void onStop(String activityName) {
        // An OutOfMemoryError from the helper is caught and only triggers System.gc, so that stop
        // event is lost. Other errors are not caught here.
        KidsThreadUtil.executeAnalysis(() -> {
            try {
                AiolosAssistHelper.onStop(activityName);
            } catch (OutOfMemoryError outOfMemoryError) {
                System.gc();
            }
        });
    }

    /**
     * aiolosEvent must be non-null, because its name is read for the log before anything else. The
     * String overload it delegates to logs again and queues the event.
     */
    public void recordEvent(AiolosEvent aiolosEvent, String eventLabel) {
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【经分统计】aiolosEvent={eventName=%s;eventCode=%s;参数=%s}", aiolosEvent.getEventName(),
                aiolosEvent.getEventCode(), eventLabel);
        recordEvent(aiolosEvent.getEventCode(), eventLabel);
    }

    public void recordEvent(AiolosEvent aiolosEvent, String eventLabel1, String eventLabel2) {
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【经分统计】aiolosEvent={eventName=%s;eventCode=%s;1级参数=%s;2级参数=%s}", aiolosEvent.getEventName(),
                aiolosEvent.getEventCode(), eventLabel1, eventLabel2);
        recordEvent(aiolosEvent.getEventCode(), eventLabel1, eventLabel2);
    }

    public void recordEvent(AiolosEvent aiolosEvent) {
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【经分统计】aiolosEvent={eventName=%s;eventCode=%s}", aiolosEvent.getEventName(),
                aiolosEvent.getEventCode());
        recordEvent(aiolosEvent.getEventCode());
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void startTrack(String actionID, String eventCode) {
        // An empty actionID or eventCode drops the call silently.
        if (TextUtils.isEmpty(actionID) || TextUtils.isEmpty(eventCode)) {
            return;
        }
        setOppoZmt(actionID);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.startTrack(actionID, eventCode));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void startTrack(String actionID, String eventCode, String source) {
        // An empty source falls back to the two-argument form, so startTrack("a", "b", "") behaves
        // like startTrack("a", "b").
        if (TextUtils.isEmpty(source)) {
            startTrack(actionID, eventCode);
            return;
        }
        if (TextUtils.isEmpty(actionID) || TextUtils.isEmpty(eventCode)) {
            return;
        }
        setOppoZmt(actionID);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.startTrack(actionID, eventCode, source));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void startTrack(String actionID, String eventCode, Map<String, String> col) {
        // A null or empty map drops the call, as does an empty actionID or eventCode.
        if (TextUtils.isEmpty(actionID) || TextUtils.isEmpty(eventCode) || col == null || col.isEmpty()) {
            return;
        }
        setOppoZmt(actionID);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.startTrack(actionID, eventCode, col));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void startTrack(String actionID, Map<String, String> col) {
        if (TextUtils.isEmpty(actionID) || col == null || col.isEmpty()) {
            return;
        }
        setOppoZmt(actionID);
        KidsThreadUtil.executeAnalysis(() -> AiolosAssistHelper.startTrack(actionID, col));
    }

    /**
     * The JSON text is parsed into a Map on the analysis executor. The result then goes to
     * startTrack(actionID, source, map), where source fills the eventCode parameter, and that call
     * queues a second task. If col parses to an empty map, such as "{}", startTrack's guard drops
     * it.
     */
    public void startTrackMap(String actionID, String source, String col) {
        if (TextUtils.isEmpty(actionID) || TextUtils.isEmpty(source) || TextUtils.isEmpty(col)) {
            return;
        }
        KidsThreadUtil.executeAnalysis(() -> this.startTrack(actionID, source, (Map<String, String>) GsonUtils.fromJson(col, new TypeToken<Map<String, String>>() {
        }.getType())));
    }

    /**
     * Parses col on the executor, like the three-argument form, then calls startTrack(actionID,
     * map), whose guard drops empty maps.
     */
    public void startTrackMap(String actionID, String col) {
        if (TextUtils.isEmpty(actionID) || TextUtils.isEmpty(col)) {
            return;
        }
        KidsThreadUtil.executeAnalysis(() -> this.startTrack(actionID, (Map<String, String>) GsonUtils.fromJson(col, new TypeToken<Map<String, String>>() {
        }.getType())));
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public String getAppUserType() {
        return AiolosAssistHelper.getAppUserType();
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public String getDeviceUserType() {
        return AiolosAssistHelper.getDeviceUserType();
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void requestABTest(String gameID, String nickID) {
        AiolosAssistHelper.requestABTest(gameID, nickID);
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void requestABTestNew(String gameID, String nickID) {
        AiolosAssistHelper.requestABTestNew(gameID, nickID);
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public String getABTestResult(String gameId, String projectKeys) {
        return AiolosAssistHelper.getABTestResult(gameId, projectKeys);
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public String getABTestResultNew(String gameId, String projectKeys) {
        return AiolosAssistHelper.getABTestResultNew(gameId, projectKeys);
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void enterModule(String module) {
        AiolosAssistHelper.enterModule(module);
    }

    @Override
    @IPCAnnotation(instance = "getInstance")
    public void exitModule(String module) {
        AiolosAssistHelper.exitModule(module);
    }
    @Override
    public void setOpenId(String openId) {
        // Writes the static OPEN_ID, which getBusinessOpenID returns. getAioOpenId reads the
        // helper instead, so the two can differ.
        OPEN_ID = openId;
    }
    /**
     * Static, so it is shared by every caller. It stays null until setOpenId is called.
     */
    private static String OPEN_ID;
    @Override
    public String getAioOpenId() {
        return AiolosAssistHelper.getOpenID();
    }
    @Override
    public String getBusinessOpenID() {
        return OPEN_ID;
    }
}
