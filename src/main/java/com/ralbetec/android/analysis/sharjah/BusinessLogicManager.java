/*
 * Tracks the app's activities and foreground state so that analytics stored on the device are
 * uploaded at set moments. The manager is a singleton registered as activity lifecycle callbacks
 * by startup. The moments are cold start, a return to the foreground after 30 minutes or more
 * away, each move to the background, and network changes while the database holds records.
 * Behavior entries for each page are buffered in a map keyed by name. They are written out through
 * writeUserBehaviorToList when the page is destroyed or a verify key arrives, and a clone goes to
 * development-history analytics. exitReport flushes the remaining pages, forces the uploads, then
 * drops the shared logic objects and unregisters the receivers.
 */
package com.ralbetec.android.analysis.sharjah;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.ralbetec.android.analysis.helper.UmengAssistHelper;
import com.ralbetec.android.analysis.sharjah.bean.SharjahAnalysisModuleConfigBuildBean;
import com.ralbetec.android.analysis.sharjah.bean.UserBehaviorEntry;
import com.ralbetec.android.analysis.sharjah.bean.UserPathDataEntry;
import com.ralbetec.android.analysis.sharjah.business.presenter.impl.PushCLickPresenterImpl;
import com.ralbetec.android.analysis.sharjah.business.presenter.impl.UserBehaviorPresenterImpl;
import com.ralbetec.android.analysis.sharjah.db.SharjahDBManager;
import com.ralbetec.android.analysis.sharjah.logic.PageViewMonitorLogic;
import com.ralbetec.android.analysis.sharjah.logic.UserBehaviorAnalyticsLogic;
import com.ralbetec.android.analysis.sharjah.logic.UserDevelopmentHistroyAnalyticsLogic;
import com.ralbetec.android.analysis.sharjah.port.IExitRequestCallBack;
import com.ralbetec.android.analysis.sharjah.port.IRequestOverForExit;
import com.ralbetec.android.analysis.sharjah.receiver.HomeAndScreenWatcherReceiver;
import com.ralbetec.android.analysis.sharjah.receiver.IHomeWatchCallBack;
import com.ralbetec.android.analysis.sharjah.receiver.LocalBroadcastReceiver;
import com.ralbetec.android.analysis.sharjah.util.ApplicationUtil;
import com.ralbetec.android.analysis.sharjah.util.ProcessControl;
import com.ralbetec.android.analysis.sharjah.util.ProcessUtil;
import com.ralbetec.android.analysis.sharjah.util.ThreadUtils;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.android.networkchange.BBNetWorkChange;
import com.ralbetec.android.networkchange.mode.NetWorkMonitor;
import com.ralbetec.android.networkchange.port.INetWorkStateChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as lifecycle callbacks, as a network-state listener registered with BBNetWorkChange, and
 * as the home-watch callback, so all three event sources end up in this one stateful object.
 */
public class BusinessLogicManager implements Application.ActivityLifecycleCallbacks, INetWorkStateChangeListener,
        IHomeWatchCallBack {

    /**
     * Created lazily by getUserDevelopmentHistroyAnalyticsLogic and, unlike the other logic
     * objects, never set back to null by exitReport or recycleBeanToGC.
     */
    private UserDevelopmentHistroyAnalyticsLogic userDevelopmentHistroyAnalyticsLogic;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Runs the one-time setup guarded by isInit, so the first activity created after startup
        // or after an exit registers the receivers again.
        initDeviceAndMission();
        pushActivity(activity);
    }

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * makes that single construction thread-safe.
     */
    private static class SingletonHolder {
        public static final BusinessLogicManager INSTANCE = new BusinessLogicManager();
    }

    public static BusinessLogicManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BusinessLogicManager() {

    }

    /**
     * Time of the most recent onActivityPaused. It stays 0 until the first pause and again after
     * recycleBeanToGC, and checkRuleForActivityResume skips its gap check while it is 0.
     */
    private long pagePauseTimeMillis;

    private void pushActivity(Activity activity) {
        // The list is rebuilt here because exitReport sets it to null; it is wrapped as
        // synchronized because lifecycle code and exit code both touch it.
        if (mActivitys == null) {
            mActivitys = Collections.synchronizedList(new LinkedList<Activity>());
        }
        mActivitys.add(activity);
    }

    private void popActivity(Activity activity) {
        // Removes the first entry equal to the activity; the contains check makes an absent
        // activity a no-op.
        if (null != mActivitys && mActivitys.contains(activity)) {
            mActivitys.remove(activity);
        }
    }

    /**
     * Activities in creation order, held until onActivityDestroyed; exitReport reads the class
     * names from it to flush their pages.
     */
    private List<Activity> mActivitys;

    /**
     * @return 获取当前Activity（栈中最后一个压入的）
     */
    public Activity currentActivity() {
        Activity activity = null;
        // Returns the most recently created activity still alive, not necessarily the resumed one.
        // For example, after A then B are created and B is destroyed, this returns A; with no
        // activities it returns null.
        if (null != mActivitys && !mActivitys.isEmpty()) {
            activity = mActivitys.get(mActivitys.size() - 1);
        }
        return activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // countNum is the number of started minus stopped activities, so 0 means nothing is
        // visible.
        countNum++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        // Must run before anything else on resume: it reads needBackGroundReturn and then clears
        // it, so only the first resume after going to the background measures the gap.
        checkRuleForActivityResume();
        BBSharjahAnalysis.getInstance().setPageName(activity.getClass().getName());

        if (BBSharjahAnalysis.getAnalysisModuleConfigBuildBean().isPageViewsMonitor()) {
            pageViewMonitorLogic().onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

        // Overwritten on every pause, so on the next resume the gap is measured from the last
        // pause before the app left the foreground.
        pagePauseTimeMillis = System.currentTimeMillis();

        if (BBSharjahAnalysis.getAnalysisModuleConfigBuildBean().isPageViewsMonitor()) {
            pageViewMonitorLogic().onPause(activity);
        }
    }

    /**
     * Time of the last background transition handled in clickHomeKeyCallBack, used for the 3000 ms
     * debounce; it is written on the IO thread.
     */
    private long lastTime;

    private int countNum;

    /**
     * Set when the app drops to the background and cleared on every resume.
     */
    private boolean needBackGroundReturn;

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        countNum--;
        // A configuration change such as rotation also stops the activity, so
        // isChangingConfigurations keeps a recreation from counting as leaving the app.
        if (countNum == 0 && !activity.isChangingConfigurations()) {
            /**
             * 如果已经进入后台的话，设置needBackGroundReturn=true;
             */
            setNeedBackGroundReturn(true);
            // The lifecycle path always reports the source as "homekey", which also enables the
            // development-history upload below.
            clickHomeKeyCallBack(true, "homekey");
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity,
                                            @NonNull Bundle bundle) {

    }

    public void setNeedBackGroundReturn(boolean needBackGroundReturn) {
        this.needBackGroundReturn = needBackGroundReturn;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

        // The stack entry is removed first, then the page's buffered behavior entries are flushed
        // using its class name as the map key.
        if (mActivitys != null && !mActivitys.isEmpty()) {
            if (mActivitys.contains(activity)) {
                popActivity(activity);
            }
        }

        pushVerifyDataToList(activity.getClass().getName());
    }

    /**
     * 点击Home键 ，或者app进入后台的回调，及未获取焦点    由注册在application的lifecycle监听 动态注册的广播监听
     * 注意：PageViewLogic的exitMonitorActivity()方法由本方法中调用，所以必须保证先执行BusinessLogicManager的本方法，再执行PageViewLogic的exitMonitorActivity()方法
     */
    @Override
    public void clickHomeKeyCallBack(final boolean isBackground, final String from) {
        // All work runs on an IO thread, so callers return at once; with isBackground false
        // nothing happens.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                if (isBackground) {
                    long currentTime = System.currentTimeMillis();
                    // Debounces repeated background events. For example, calls at t=0 and t=1500
                    // ms upload only once. Because lastTime is updated on every call, a burst of
                    // calls less than 3000 ms apart keeps suppressing uploads.
                    if (Math.abs(currentTime - lastTime) > 3000) {
                        L.i("bb_sharjah", "到后台上报");
                        UmengAssistHelper.eventPot("z010");
                        //app从前端便到后台进行一次上报
                        userBehaviorAnalyticsLogic().coerceUploadReport();

                        //依然进行push发放动作
                        pushCLickPresenter().retry();
                    }
                    lastTime = System.currentTimeMillis();

                    // Picks up an upload that checkDBAndUpload put off while device info was
                    // missing; the flag is cleared first so the retry runs once.
                    if (isStartUpLoadRetry()) {
                        setStartUpLoadRetry(false);
                        userBehaviorAnalyticsLogic().uploadRecodeInfo(true);
                    }

                    // Only this path null-checks the config bean; the other call sites use it
                    // directly.
                    SharjahAnalysisModuleConfigBuildBean sharjahAnalysisModuleConfigBuildBean = BBSharjahAnalysis.getAnalysisModuleConfigBuildBean();

                    if (sharjahAnalysisModuleConfigBuildBean != null) {
                        if (sharjahAnalysisModuleConfigBuildBean.isOpenDevelopmentHistoryAnalytics()) {
                            // Development history is forced only when the source is "homekey" or
                            // "recentapps".
                            if ("homekey".equals(from) || "recentapps".equals(from)) {
                                BusinessLogicManager.getInstance().getUserDevelopmentHistroyAnalyticsLogic().coerceUploadReport();
                            }
                        }

                        if (sharjahAnalysisModuleConfigBuildBean.isPageViewsMonitor()) {
                            // According to the doc comment above, this call must come from here,
                            // after the background handling has run.
                            BusinessLogicManager.getInstance().pageViewMonitorLogic().jumpOutOfPager();
                        }

                    }

                }
                return null;
            }

            @Override
            public void onSuccess(@Nullable Object result) {

            }
        });

    }

    /**
     * 判断是否需要检查上报策略
     */
    private void checkRuleForActivityResume() {
        /**
         * 判断客户是否已经将App切换到为后台，然后又回到前台，那么就需要把needBackGroundReturn=false;
         * 然后进行上报和相关的检查判断
         */
        if (pagePauseTimeMillis > 0 && isNeedBackGroundReturn()) {
            // 30 * 60 * 1000 = 1,800,000 ms. For example, a pause at 10:00 and a resume at 10:45
            // gives 2,700,000 ms, which triggers the warm-start check.
            long internalTimes = System.currentTimeMillis() - pagePauseTimeMillis;
            if (internalTimes >= 30 * 60 * 1000) {//间隔超过30分钟的进行热启动数据检查上报
                L.i("bb_sharjah", "热启动，距离上次启动30min");
                checkDBAndUpload();
            } else {
                L.i("bb_sharjah", "热启动，距离上次启动不足30min");
            }
        }

        // Cleared even when the check did not run, so later resumes in the same foreground session
        // do nothing.
        setNeedBackGroundReturn(false);
    }

    public boolean isNeedBackGroundReturn() {
        return this.needBackGroundReturn;
    }

    private void checkDBAndUpload() {
        // Records the main-process pid before the record count, on both cold and warm start.
        fetchPidAndServerTime();
        SharjahDBManager dbManager = SharjahDBManager.getInstance();
        int dbAllNum = dbManager.queryDBAllTableRecord();
        // Uploads only when some table has rows and device init info is present; otherwise
        // startUpLoadRetry defers the upload to the next background transition.
        if (dbAllNum > 0) {
            if (!TextUtils.isEmpty(BBSharjahAnalysis.getInstance().getDeviceInitInfo())) {
                startUpLoadRetry = false;
                //重试上报数据库数据
                userBehaviorAnalyticsLogic().uploadRecodeInfo(true);
            } else {
                startUpLoadRetry = true;
            }
        } else {
            L.i("bb_sharjah", "启动检查上报，无数据上报");
        }
    }

    /**
     * Set when stored rows exist but device info is not ready yet; it is consumed once by
     * clickHomeKeyCallBack.
     */
    private boolean startUpLoadRetry;

    /**
     * Guards initDeviceAndMission; recycleBeanToGC resets it so that setup can run again after an
     * exit.
     */
    private boolean isInit = false;
    /**
     * The presenter is wired to userBehaviorAnalyticsLogic as its callback when the request is
     * over; exit clears both fields together.
     */
    private UserBehaviorPresenterImpl userBehaviorPresenter;
    private UserBehaviorAnalyticsLogic userBehaviorAnalyticsLogic;
    private PageViewMonitorLogic pageViewMonitorLogic;
    private PushCLickPresenterImpl pushCLickPresenter;

    /**
     * 此map作某一个acitivity进入生命周期读取业务进行信息统计暂存，当离开该页面的时候，批量添加至List进行上报处理
     */
    public Map<String, List<UserBehaviorEntry>> userBehaviorEntryMap;

    /**
     * Buffers an entry under a page key; a blank key is ignored. When the key already holds a
     * non-empty list, the entry is appended. If the new entry has no event code (a page entry) and
     * the last stored one also has none, the older entry is closed. For example, created dates of
     * 1000 ms and 6500 ms give 5 seconds, which is written as a page jump and the older entry is
     * dropped. A missing or empty list is replaced by a new one-entry list.
     */
    public synchronized void addUserBehaviorEntryMapItem(String key, String pushVerifyKey, UserBehaviorEntry bean) {
        if (userBehaviorEntryMap == null) {
            userBehaviorEntryMap = new ConcurrentHashMap<>();
        }
        if (!TextUtils.isEmpty(key)) {
            if (userBehaviorEntryMap.containsKey(key)) {

                int size = userBehaviorEntryMap.get(key).size();

                if (size > 0) {

                    List<UserBehaviorEntry> userBehaviorEntryList = userBehaviorEntryMap.get(key);
                    if (userBehaviorEntryList != null && !userBehaviorEntryList.isEmpty()) {

                        UserBehaviorEntry temp = null;
                        if (TextUtils.isEmpty(bean.getEventCode())) {
                            temp = userBehaviorEntryList.get(--size);
                            if (temp != null && TextUtils.isEmpty(temp.getEventCode())) {
                                // Math.abs keeps the duration positive even if the create dates
                                // arrive out of order.
                                int pageSecond = (int) (Math.abs(bean.getCreateDate() - temp.getCreateDate()) / 1000);
                                temp.getRead().setPageSecond(pageSecond);
                                writeUserBehaviorToList(temp, "event_type_page_jump");
                            }
                        }

                        userBehaviorEntryList.add(bean);
                        if (temp != null && TextUtils.isEmpty(temp.getEventCode())) {
                            // Removing the closed page entry after the append keeps only the
                            // newest page entry pending at the tail.
                            userBehaviorEntryList.remove(temp);
                        }
                    }
                    return;
                }
            }
            List<UserBehaviorEntry> list = new ArrayList<>();
            list.add(bean);
            userBehaviorEntryMap.put(key, list);

            // The verify key is flushed only when a new list is started for this key, not on
            // appends.
            if (!TextUtils.isEmpty(pushVerifyKey)) {
                pushVerifyDataToList(pushVerifyKey);
            }
        }
    }

    /**
     * 清除缓存上一次打开应用后没有遇到校验节点（即pushVeriryData）而缓存起来的userBehaviorEntry
     */
    public void clearSpecialPageInfo(String key) {
        // Removes at most one pending page entry for the key, and only when no entry under it has
        // an event code. The first non-null entry is removed, the copy replaces the map's list,
        // and the method returns.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (userBehaviorEntryMap == null || !userBehaviorEntryMap.containsKey(key)) {
            return;
        }
        List<UserBehaviorEntry> clears = userBehaviorEntryMap.get(key);
        if (clears == null || clears.isEmpty()) {
            return;
        }

        // Iterating a CopyOnWriteArrayList snapshot allows the removal inside the loop without a
        // ConcurrentModificationException.
        CopyOnWriteArrayList<UserBehaviorEntry> clearsCopy = new CopyOnWriteArrayList<>();
        clearsCopy.addAll(clears);

        boolean needClear = true;

        if (clears != null && !clears.isEmpty()) {
            for (UserBehaviorEntry clearEntry : clearsCopy) {
                if (clearEntry != null && !TextUtils.isEmpty(clearEntry.getEventCode())) {
                    needClear = false;
                    break;
                }
            }
        }

        if (clears != null) {
            for (UserBehaviorEntry clearEntry : clearsCopy) {
                if (clearEntry != null) {
                    if (needClear) {
                        if (TextUtils.isEmpty(clearEntry.getEventCode())) {
                            clearsCopy.remove(clearEntry);
                            if (userBehaviorEntryMap != null) {
                                userBehaviorEntryMap.put(key, clearsCopy);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * One path entry per key; a later add with the same key replaces the earlier one, and exit
     * discards the map.
     */
    public HashMap<String, UserPathDataEntry> userPathDataEntryMap;

    public synchronized void addUserPathDataEntryMapItem(String key, UserPathDataEntry bean) {
        if (userPathDataEntryMap == null) {
            userPathDataEntryMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(key)) {
            userPathDataEntryMap.put(key, bean);
        }
    }


    /**
     * Runs once per init cycle: the network module is initialized before this object registers as
     * its listener, and then records older than seven days are deleted.
     */
    public void initDeviceAndMission() {
        if (!isInit) {
            isInit = true;

            /**
             * 初始化NetWorkChage
             */
            BBNetWorkChange.getInstance(BBModuleManager.getContext()).initModule();

            /**
             * 注册广播
             */
            registerBroadcastReceiver();

            /**
             * 清除超过7天的数据
             */
            SharjahDBManager.getInstance().deleteUserReportEntryOutsideSevenDay();
        }
    }

    /**
     * All the lazy getters lock the singleton, the same lock exit takes when nulling fields, so a
     * getter called after exit builds a fresh instance.
     */
    public synchronized UserBehaviorPresenterImpl userBehaviorPresenter() {
        if (userBehaviorPresenter == null) {
            userBehaviorPresenter = new UserBehaviorPresenterImpl();
            // Calling userBehaviorAnalyticsLogic here re-enters the same monitor, which Java
            // allows, so the logic object exists before the presenter is returned.
            userBehaviorPresenter.setiOnceRequestOverStatusCallBack(userBehaviorAnalyticsLogic());
        }
        return userBehaviorPresenter;
    }

    public synchronized UserBehaviorAnalyticsLogic userBehaviorAnalyticsLogic() {
        if (userBehaviorAnalyticsLogic == null) {
            userBehaviorAnalyticsLogic = new UserBehaviorAnalyticsLogic();
        }
        return userBehaviorAnalyticsLogic;
    }

    public synchronized PageViewMonitorLogic pageViewMonitorLogic() {
        if (pageViewMonitorLogic == null) {
            pageViewMonitorLogic = new PageViewMonitorLogic();
        }
        return pageViewMonitorLogic;
    }

    public synchronized PushCLickPresenterImpl pushCLickPresenter() {
        if (pushCLickPresenter == null) {
            pushCLickPresenter = new PushCLickPresenterImpl();
        }
        return pushCLickPresenter;
    }

    /**
     * 用来写入用户行为信息
     */
    protected void writeUserBehaviorToList(UserBehaviorEntry bean, String eventType) {
        writeUserBehaviorToList(bean, eventType, false);
    }

    /**
     * Entries that are null or have no session ID are dropped without being written anywhere.
     */
    protected void writeUserBehaviorToList(UserBehaviorEntry bean, String eventType, boolean specialUpload) {
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.getSessionID())) {
            return;
        }

        //原对象写入用户行为数据，clone出的副本用于成长历史统计
        final UserBehaviorEntry newBean = ((UserBehaviorEntry) bean.clone());

        // The original goes to user-behavior logic, and the clone made above goes to development
        // history, so the two paths never share one object.
        BusinessLogicManager
                .getInstance()
                .userBehaviorAnalyticsLogic()
                .writeUserBehaviorToList(bean, eventType, specialUpload);

        if (BBSharjahAnalysis.getAnalysisModuleConfigBuildBean().isOpenDevelopmentHistoryAnalytics()) {
            BusinessLogicManager
                    .getInstance()
                    .getUserDevelopmentHistroyAnalyticsLogic()
                    .syncFilterDevelopmentHistoryToList(newBean, eventType);
        }
    }

    /**
     * Flushes every entry buffered under the key and then removes the key; a missing key does
     * nothing. Each entry gets the seconds from its creation to now, for example 12,400 ms ago
     * gives 12, and is written as a page jump without an event code or as a data check with one.
     */
    public void pushVerifyDataToList(String key) {
        if (BusinessLogicManager.getInstance().userBehaviorEntryMap != null) {
            if (BusinessLogicManager.getInstance().userBehaviorEntryMap.containsKey(key)) {

                List<UserBehaviorEntry> list = BusinessLogicManager.getInstance().userBehaviorEntryMap.get(key);
                if (list != null && !list.isEmpty()) {
                    // The loop walks a copy, so entries added to the live list during the flush do
                    // not disturb the iteration.
                    CopyOnWriteArrayList<UserBehaviorEntry> entries = new CopyOnWriteArrayList<>();
                    entries.addAll(list);
                    long currentTime = System.currentTimeMillis();
                    if (!entries.isEmpty()) {
                        for (UserBehaviorEntry e : entries) {
                            if (e != null) {
                                int pageSecond = (int) (Math.abs(currentTime - e.getCreateDate()) / 1000);
                                if (e.getRead() != null) {
                                    e.getRead().setPageSecond(pageSecond);
                                }
                                writeUserBehaviorToList(e, TextUtils.isEmpty(e.getEventCode()) ? "event_type_page_jump" : "event_type_data_check");
                            }
                        }
                    }
                }

                try {
                    // Removal happens even when the list was empty, so a flushed key never stays
                    // in the map.
                    if (BusinessLogicManager.getInstance().userBehaviorEntryMap != null
                            && !BusinessLogicManager.getInstance().userBehaviorEntryMap.isEmpty()) {
                        if (BusinessLogicManager.getInstance().userBehaviorEntryMap.containsKey(key)) {
                            BusinessLogicManager.getInstance().userBehaviorEntryMap.remove(key);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void exitPushVerifyDataToList(List<String> keys) {
        // Each key is flushed before both maps are cleared and set to null; the add methods create
        // them again on the next use.
        for (String key : keys) {
            pushVerifyDataToList(key);
        }

        if (userBehaviorEntryMap != null) {
            userBehaviorEntryMap.clear();
            userBehaviorEntryMap = null;
        }

        if (userPathDataEntryMap != null) {
            userPathDataEntryMap.clear();
            userPathDataEntryMap = null;
        }
    }

    /**
     * 退出上报
     */
    public void exitReport(IExitRequestCallBack exitCallBack) {
        //往DataBase上报仍在栈中的Activity
        if (mActivitys != null && !mActivitys.isEmpty()) {
            // Live activities are flushed in creation order. A class with two live instances
            // yields the same key twice, and the second flush finds the key already removed.
            List<String> activityNames = new ArrayList<>();
            for (Activity act : mActivitys) {
                activityNames.add(act.getClass().getName());
            }
            exitPushVerifyDataToList(activityNames);
            activityNames.clear();
            mActivitys.clear();
            mActivitys = null;
        }

        // The listener is set before the forced upload so its completion can reach it. It nulls
        // the analytics logic and presenter under the lock, tells the caller, then clears
        // ProcessControl.
        userBehaviorAnalyticsLogic().setRequestOverForExitListener(new IRequestOverForExit() {
            @Override
            public void iRequestCallBackForExit() {
                synchronized (BusinessLogicManager.this) {
                    BusinessLogicManager.this.userBehaviorAnalyticsLogic = null;
                    BusinessLogicManager.this.userBehaviorPresenter = null;
                }
                if (exitCallBack != null) {
                    exitCallBack.requestCallBackInterface(UserBehaviorAnalyticsLogic.class.getSimpleName());
                }
                ProcessControl.getDefault().clearAll();
            }
        });

        // Forced uploads run for user behavior and then for the modules enabled in the config
        // bean.
        userBehaviorAnalyticsLogic().coerceUploadReport();

        if (BBSharjahAnalysis.getAnalysisModuleConfigBuildBean().isOpenDevelopmentHistoryAnalytics()) {
            getUserDevelopmentHistroyAnalyticsLogic().coerceUploadReport();
        }

        if (BBSharjahAnalysis.getAnalysisModuleConfigBuildBean().isPageViewsMonitor()) {
            pageViewMonitorLogic().coerceUploadReport();
        }

        // Recycling does not wait for the upload callback; the analytics logic stays alive until
        // iRequestCallBackForExit clears it.
        recycleBeanToGC();
    }

    private void recycleBeanToGC() {
        // Zeroing the pause time and the flags makes the next start behave like a cold one;
        // clearing isInit lets the next created activity register the receivers again.
        pagePauseTimeMillis = 0;
        lastTime = 0;
        isInit = false;
        startUpLoadRetry = false;
        synchronized (this) {
            pageViewMonitorLogic = null;
            pushCLickPresenter = null;
        }
        unRegisterBroadcastReceiver();
    }

    /**
     * 注册所有的BroadcastReceiver
     */
    public void registerBroadcastReceiver() {
        //注册网络变化监听
        BBNetWorkChange.getInstance(BBModuleManager.getContext()).registerPageNetWorkChangeListener(this);
        /**
         * 动态注册来自外界的广播监听
         */
        registerLocalBroadcastReceiver();
    }


    public void startup() {

        // Lifecycle callbacks are registered only when an Application is available; the cold-start
        // database check runs either way.
        final Application application = ApplicationUtil.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }

        //冷启动
        L.e("bb_sharjah", "冷启动");
        checkDBAndUpload();
    }

    /**
     * 提交点击
     *
     * @param pushClickId 点击的pushId
     */
    public void submitPushClick(String pushClickId) {
        // A blank push id is logged and ignored, so the presenter is never created for it.
        if (TextUtils.isEmpty(pushClickId)) {
            L.e("bb_sharjah", "pushClickId不能为空");
            return;
        }
        pushCLickPresenter().pushClick(pushClickId);
    }

    /**
     * Actions added to the filter of the dynamically registered LocalBroadcastReceiver.
     */
    private String[] localBroadcastAction = new String[]{"com.android.cookie.changed"};

    /**
     * 来自外界的需要监听的广播 在Context中动态注册 调用本方法进行广播收听 对应的卸载方法为unRegisterLocalBroadcastReceiver();
     */
    private void registerLocalBroadcastReceiver() {
        // A new receiver is made on each registration; the stored reference is what
        // unRegisterLocalBroadcastReceiver releases.
        localBroadcastReceiver = new LocalBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : localBroadcastAction) {
            filter.addAction(action);
        }
        BBModuleManager.getContext().registerReceiver(localBroadcastReceiver, filter);
    }

    private LocalBroadcastReceiver localBroadcastReceiver;

    /**
     * 卸载网络变化监听以及localBroadcastAction对应的广播监听
     */
    public void unRegisterBroadcastReceiver() {
        BBNetWorkChange.getInstance(BBModuleManager.getContext()).unregisterPageNetWorkChangeListener(this);
        unRegisterLocalBroadcastReceiver();
    }

    /**
     * 进行广播的解绑
     */
    private void unRegisterLocalBroadcastReceiver() {
        // The null check makes a second unregister, or one before registering, a no-op;
        // unregisterReceiver on an unregistered receiver throws IllegalArgumentException.
        if (localBroadcastReceiver != null) {
            BBModuleManager.getContext().unregisterReceiver(localBroadcastReceiver);
            localBroadcastReceiver = null;
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void fetchPidAndServerTime() {

        // Only the main process stores its pid. With the default of -1 when nothing is stored, the
        // first run always writes, and later runs write only when the pid differs.
        if (ProcessUtil.isAppMainProcess(BBModuleManager.getContext())) {
            int mPid = android.os.Process.myPid();
            if (SpUtil.getInstance("sharjah_config").get("spf_key_main_process_id", -1) != mPid) {
                //开始记录主进程pid
                SpUtil.getInstance("sharjah_config").set("spf_key_main_process_id", mPid);
            }
        }
    }

    @Override
    @NetWorkMonitor(monitorFilter = {1, 2})
    public void netWorkStateChangeCallback(int lastNet, int currentNet) {

        // An upload runs only when the reported network value actually changed and the database
        // still holds rows.
        if (currentNet != lastNet) {
            SharjahDBManager dbManager = SharjahDBManager.getInstance();
            int dbAllNum = dbManager.queryDBAllTableRecord();
            if (dbAllNum > 0) {
                // 如果网络状态发生变化
                L.i("bb_sharjah", "网络变化上报策略");
                userBehaviorAnalyticsLogic().uploadRecodeInfo();
            } else {
                L.i("bb_sharjah", "网络。db已经没有数据需要上传了");
            }
        }
    }

    /**
     * Shared by writeUserBehaviorToList, clickHomeKeyCallBack and exitReport; the lock prevents
     * two instances from being created.
     */
    public synchronized UserDevelopmentHistroyAnalyticsLogic getUserDevelopmentHistroyAnalyticsLogic() {
        if (userDevelopmentHistroyAnalyticsLogic == null) {
            userDevelopmentHistroyAnalyticsLogic = new UserDevelopmentHistroyAnalyticsLogic();
        }
        return userDevelopmentHistroyAnalyticsLogic;
    }

    /**
     * Actions for the home-and-screen receiver, whose callback target is this object's
     * IHomeWatchCallBack implementation, clickHomeKeyCallBack.
     */
    private String[] homeAndScreenWatcherAction = new String[]{Intent.ACTION_CLOSE_SYSTEM_DIALOGS, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT};

    private HomeAndScreenWatcherReceiver homeAndScreenWatcherReceiver = null;

    /**
     * 监听home 和 锁屏事件的receiver
     */
    private void registerHomeAndScreenWatcherReceiver() {
        homeAndScreenWatcherReceiver = new HomeAndScreenWatcherReceiver();
        homeAndScreenWatcherReceiver.setiHomeWatchCallBack(this);
        IntentFilter filter = new IntentFilter();
        for (String action : homeAndScreenWatcherAction) {
            filter.addAction(action);
        }
        BBModuleManager.getContext().registerReceiver(homeAndScreenWatcherReceiver, filter);
    }

    private void unRegisterHomeAndScreenWatcherReceiver() {
        if (homeAndScreenWatcherReceiver != null) {
            // The callback is detached before unregistering, so an event still being delivered
            // cannot reach this manager.
            homeAndScreenWatcherReceiver.setiHomeWatchCallBack(null);
            BBModuleManager.getContext().unregisterReceiver(homeAndScreenWatcherReceiver);
            homeAndScreenWatcherReceiver = null;
        }
    }

    /**
     * Read and cleared in clickHomeKeyCallBack and set by checkDBAndUpload, which links deferred
     * uploads to the next background transition.
     */
    private boolean isStartUpLoadRetry() {
        return startUpLoadRetry;
    }

    private void setStartUpLoadRetry(boolean startUpLoadRetry) {
        this.startUpLoadRetry = startUpLoadRetry;
    }
}
