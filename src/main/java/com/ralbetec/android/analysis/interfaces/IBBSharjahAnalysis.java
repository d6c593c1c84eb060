/*
 * Adds the Sharjah module's calls to IBBAnalysisModule's start and stop. SharjahAssistHelper
 * forwards getDeviceInitInfo, submitToken and customReport with a do-nothing fallback. The eight
 * customEventsReportWithReadInfo overloads are not forwarded there and need the object from
 * BBAnalysis.getModule(MODULE_SHARJAH) cast to this interface.
 */
package com.ralbetec.android.analysis.interfaces;

import com.ralbetec.android.analysis.sharjah.bean.PagePathDataEntry;

import java.util.Map;

/**
 * The Sharjah analytics module ("analysis_sharjah"): user-behaviour events with page paths and
 * read info, custom reports and the push token.
 */
public interface IBBSharjahAnalysis extends IBBAnalysisModule {
    String getDeviceInitInfo();

    void submitToken(String token, int platform);

    void customReport(String eventId, Map<String, String> params);

    /**
     * All eight overloads start with moduleName and end with readSecond and a raw funCode Map, so
     * the compiler chooses by position. The second parameter narrows the choice: a
     * PagePathDataEntry leads to the first two, an int to four overloads, and a boolean to the
     * remaining two. Within a pair, a String or an int in the same slot decides. For example, this
     * overload takes a String event after the long timestamp, where the next one takes ints.
     */
    void customEventsReportWithReadInfo(String moduleName, PagePathDataEntry fromPage, PagePathDataEntry toPage, boolean isFromUser,
                                        int eventId, long timestamp, String event, int params, int readSecond, Map funCode);

    void customEventsReportWithReadInfo(String moduleName, PagePathDataEntry fromPage, PagePathDataEntry toPage, boolean isFromUser,
                                        int eventId, long timestamp, int val, int flag, int cate, int i, int readSecond, Map funCode);

    void customEventsReportWithReadInfo(String moduleName, int eventId, PagePathDataEntry fromPage, PagePathDataEntry toPage,
                                        boolean isFromUser, int cate, long timestamp, String event, int params, int readSecond, Map funCode);

    void customEventsReportWithReadInfo(String moduleName, int eventId, PagePathDataEntry fromPage, PagePathDataEntry toPage,
                                        boolean isFromUser, int cate, long timestamp, int val, int flag, int key, int value,
                                        int readSecond, Map funCode);

    void customEventsReportWithReadInfo(String moduleName, int eventId, boolean isFromUser, boolean flag, int cate, long timestamp,
                                        String position, int val, int readSecond, Map funCode);

    void customEventsReportWithReadInfo(String moduleName, boolean isFromUser, boolean flag, int sub, long timestamp, int val,
                                        int key, int value, int cate, int readSecond, Map funCode);

    void customEventsReportWithReadInfo(String moduleName, boolean isFromUser, boolean flag, int cate, long timestamp, String text,
                                        int val, int readSecond, Map funCode);

    void customEventsReportWithReadInfo(String moduleName, int eventId, boolean isFromUser, boolean flag, int sub, long timestamp,
                                        int val, int key, int value, int cate, int readSecond, Map funCode);
}
