/*
 * Turns page moves, push tokens, custom events and read reports into UserBehaviorEntry objects and
 * hands each to BusinessLogicManager.writeUserBehaviorToList with an event-type tag. Every entry
 * is built by newEntry. newEntry stamps it with the shared session id and, when no module name is
 * given, with the last page name set. The many customEventsReportWithReadInfo overloads only
 * reorder their arguments into report. report packs their numeric arguments into the read values
 * array. initModule should run first so the supplied config replaces the default bean and
 * BusinessLogicManager is started. destroyModule asks BusinessLogicManager for an exit report.
 */
package com.ralbetec.android.analysis.sharjah;

import android.text.TextUtils;

import com.ralbetec.android.analysis.helper.AiolosAssistHelper;
import com.ralbetec.android.analysis.interfaces.IAnalysisModuleInfo;
import com.ralbetec.android.analysis.interfaces.IBBSharjahAnalysis;
import com.ralbetec.android.analysis.sharjah.bean.PagePathDataEntry;
import com.ralbetec.android.analysis.sharjah.bean.SharjahAnalysisModuleConfigBuildBean;
import com.ralbetec.android.analysis.sharjah.bean.UserBehaviorEntry;
import com.ralbetec.android.analysis.sharjah.bean.UserPathDataEntry;
import com.ralbetec.android.base.util.SpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The Sharjah analytics module ("analysis_sharjah"): records page paths, custom events and read
 * info as user-behaviour entries (see BusinessLogicManager for collection and upload). Uploads
 * wait for the device registration of the Aiolos module (getDeviceInitInfo).
 */
public class BBSharjahAnalysis implements IBBSharjahAnalysis {
    /**
     * Eager singleton. The static pagePathRecord goes through this instance to reach the current
     * session id and page name.
     */
    private static final BBSharjahAnalysis INSTANCE = new BBSharjahAnalysis();
    /**
     * Static and volatile, so a config swapped in by initModule on one thread is seen by
     * getAnalysisModuleConfigBuildBean on any other. Until then the bean's own defaults apply.
     */
    private static volatile SharjahAnalysisModuleConfigBuildBean configBuildBean = new SharjahAnalysisModuleConfigBuildBean();

    /**
     * Fallback module name for entries whose caller passes an empty one.
     */
    private volatile String pageName = "";
    /**
     * Copied into each new entry. It is a fresh random UUID at construction and on every
     * newSession call, so entries built before and after newSession carry different ids.
     */
    private volatile String sessionID = UUID.randomUUID().toString();

    public static BBSharjahAnalysis getInstance() {
        return INSTANCE;
    }

    /**
     * The settings the module was started with (defaults before that).
     */
    public static SharjahAnalysisModuleConfigBuildBean getAnalysisModuleConfigBuildBean() {
        return configBuildBean;
    }

    @Override
    public void initModule(IAnalysisModuleInfo info) {
        // A null info, or a config bean of another module's type, keeps the current config.
        // BusinessLogicManager is still started either way.
        if (info != null && info.getConfigBuildBean() instanceof SharjahAnalysisModuleConfigBuildBean) {
            configBuildBean = (SharjahAnalysisModuleConfigBuildBean) info.getConfigBuildBean();
        }
        BusinessLogicManager.getInstance().startup();
    }

    @Override
    public void destroyModule() {
        BusinessLogicManager.getInstance().exitReport(null);
    }

    public void setPageName(String pageName) {
        // Null is stored as the empty string, so pageName is never null.
        this.pageName = pageName == null ? "" : pageName;
    }

    public void newSession() {
        sessionID = UUID.randomUUID().toString();
    }

    @Override
    public String getDeviceInitInfo() {
        // The value comes from the Aiolos helper. No device state is kept in this class.
        return AiolosAssistHelper.getDeviceInitInfo();
    }

    @Override
    public void submitToken(String token, int platform) {
        // The token and platform are written to the sharjah_config preferences before the event is
        // built, so they are stored even if the entry is never uploaded.
        SpUtil.getInstance("sharjah_config").set("push_token", token);
        SpUtil.getInstance("sharjah_config").set("push_token_platform", platform);
        // The same pair also goes out as a custom PushToken event, with the platform as its
        // decimal string, e.g. 2 becomes "2".
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("platform", String.valueOf(platform));
        customReport("PushToken", params);
    }

    @Override
    public void customReport(String eventId, Map<String, String> params) {
        // The empty module name makes newEntry fall back to the current page name. Custom events
        // are always flagged as from the user and timed now.
        UserBehaviorEntry entry = newEntry("", eventId, null, null, true, System.currentTimeMillis(), params);
        BusinessLogicManager.getInstance().writeUserBehaviorToList(entry, "event_type_custom");
    }

    /**
     * A move from one page to another, with the seconds spent on the first.
     */
    public static void pagePathRecord(boolean isCurrent, String currentActivity, String lastActivity, String extra,
                                      PagePathDataEntry fromPage, PagePathDataEntry toPage, int totalTime) {
        // The move is recorded twice: as a path item keyed by the current activity name, and as a
        // behaviour entry with no event code.
        UserPathDataEntry path = new UserPathDataEntry();
        path.currentActivity = currentActivity;
        path.lastActivity = lastActivity;
        path.fromPage = fromPage;
        path.toPage = toPage;
        path.totalTime = totalTime;
        BusinessLogicManager.getInstance().addUserPathDataEntryMapItem(currentActivity, path);
        // isCurrent is what ends up in the entry's from-user flag.
        UserBehaviorEntry entry = INSTANCE.newEntry("", null, fromPage, toPage, isCurrent, System.currentTimeMillis(), null);
        // Seconds spent on the from page become the read's page seconds. extra is set as the read
        // text only when non-empty, so an empty extra leaves the text null.
        entry.getRead().setPageSecond(totalTime);
        if (!TextUtils.isEmpty(extra)) {
            entry.getRead().setText(extra);
        }
        BusinessLogicManager.getInstance().writeUserBehaviorToList(entry, "event_type_page_path");
    }

    /**
     * Shared builder for every entry. A timestamp of 0 or less is replaced by the current time,
     * e.g. a read report given timestamp 0 is stamped now. The raw params map is rebuilt as a new
     * String map with String.valueOf on keys and values. So a null value becomes the text "null",
     * and adding or removing keys in the caller's map later does not reach the entry. A null map
     * gives an empty one.
     */
    private UserBehaviorEntry newEntry(String moduleName, String eventCode, PagePathDataEntry fromPage, PagePathDataEntry toPage,
                                       boolean isFromUser, long timestamp, Map params) {
        UserBehaviorEntry entry = new UserBehaviorEntry();
        entry.setSessionID(sessionID);
        entry.setModuleName(TextUtils.isEmpty(moduleName) ? pageName : moduleName);
        entry.setEventCode(eventCode);
        entry.setFromPage(fromPage);
        entry.setToPage(toPage);
        entry.setFromUser(isFromUser);
        entry.setCreateDate(timestamp > 0 ? timestamp : System.currentTimeMillis());
        Map<String, String> copy = new HashMap<>();
        if (params != null) {
            for (Object key : params.keySet()) {
                copy.put(String.valueOf(key), String.valueOf(params.get(key)));
            }
        }
        entry.setParams(copy);
        return entry;
    }

    /**
     * Common path of every read-info overload. It fills the read part from cate, text and
     * readSecond, stores the trailing ints as values in the order given, and writes with the
     * event_type_read tag. funCode is passed on to newEntry as the entry's params.
     */
    private void report(String moduleName, String eventCode, PagePathDataEntry fromPage, PagePathDataEntry toPage, boolean isFromUser,
                        int cate, long timestamp, String text, int readSecond, Map funCode, int... values) {
        UserBehaviorEntry entry = newEntry(moduleName, eventCode, fromPage, toPage, isFromUser, timestamp, funCode);
        entry.getRead().setCate(cate);
        entry.getRead().setText(text);
        entry.getRead().setPageSecond(readSecond);
        entry.getRead().setValues(values);
        BusinessLogicManager.getInstance().writeUserBehaviorToList(entry, "event_type_read");
    }

    @Override
    public void customEventsReportWithReadInfo(String moduleName, PagePathDataEntry fromPage, PagePathDataEntry toPage, boolean isFromUser,
                                               int eventId, long timestamp, String event, int params, int readSecond, Map funCode) {
        // This overload takes no category, so cate is 0. The single int params becomes the only
        // value.
        report(moduleName, String.valueOf(eventId), fromPage, toPage, isFromUser, 0, timestamp, event, readSecond, funCode, params);
    }

    @Override
    public void customEventsReportWithReadInfo(String moduleName, PagePathDataEntry fromPage, PagePathDataEntry toPage, boolean isFromUser,
                                               int eventId, long timestamp, int val, int flag, int cate, int i, int readSecond, Map funCode) {
        // Values are val, flag, i in that order, and the read text stays null.
        report(moduleName, String.valueOf(eventId), fromPage, toPage, isFromUser, cate, timestamp, null, readSecond, funCode, val, flag, i);
    }

    @Override
    public void customEventsReportWithReadInfo(String moduleName, int eventId, PagePathDataEntry fromPage, PagePathDataEntry toPage,
                                               boolean isFromUser, int cate, long timestamp, String event, int params, int readSecond, Map funCode) {
        // Same as the first overload, but with an explicit category.
        report(moduleName, String.valueOf(eventId), fromPage, toPage, isFromUser, cate, timestamp, event, readSecond, funCode, params);
    }

    @Override
    public void customEventsReportWithReadInfo(String moduleName, int eventId, PagePathDataEntry fromPage, PagePathDataEntry toPage,
                                               boolean isFromUser, int cate, long timestamp, int val, int flag, int key, int value,
                                               int readSecond, Map funCode) {
        // Four values are stored: val, flag, key, value.
        report(moduleName, String.valueOf(eventId), fromPage, toPage, isFromUser, cate, timestamp, null, readSecond, funCode, val, flag, key, value);
    }

    @Override
    public void customEventsReportWithReadInfo(String moduleName, int eventId, boolean isFromUser, boolean flag, int cate, long timestamp,
                                               String position, int val, int readSecond, Map funCode) {
        // No page path is recorded. The boolean flag is stored as 1 or 0 ahead of val, e.g. flag
        // true and val 7 give values [1, 7]. position becomes the read text.
        report(moduleName, String.valueOf(eventId), null, null, isFromUser, cate, timestamp, position, readSecond, funCode, flag ? 1 : 0, val);
    }

    @Override
    public void customEventsReportWithReadInfo(String moduleName, boolean isFromUser, boolean flag, int sub, long timestamp, int val,
                                               int key, int value, int cate, int readSecond, Map funCode) {
        // The event code is null here.
        // UserDevelopmentHistroyAnalyticsLogic.syncFilterDevelopmentHistoryToList skips such
        // entries. Values are flag as 1 or 0, then sub, val, key, value.
        report(moduleName, null, null, null, isFromUser, cate, timestamp, null, readSecond, funCode, flag ? 1 : 0, sub, val, key, value);
    }

    @Override
    public void customEventsReportWithReadInfo(String moduleName, boolean isFromUser, boolean flag, int cate, long timestamp, String text,
                                               int val, int readSecond, Map funCode) {
        // Like the overload above but without sub, key or value. Values are flag as 1 or 0, then
        // val, and text is the read text.
        report(moduleName, null, null, null, isFromUser, cate, timestamp, text, readSecond, funCode, flag ? 1 : 0, val);
    }

    @Override
    public void customEventsReportWithReadInfo(String moduleName, int eventId, boolean isFromUser, boolean flag, int sub, long timestamp,
                                               int val, int key, int value, int cate, int readSecond, Map funCode) {
        // Same value packing as the code-less overload with sub, but the event id becomes the
        // code.
        report(moduleName, String.valueOf(eventId), null, null, isFromUser, cate, timestamp, null, readSecond, funCode, flag ? 1 : 0, sub, val, key, value);
    }
}
