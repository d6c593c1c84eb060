/*
 * Maps calls onto the overloads of IBBSharjahAnalysis.customEventsReportWithReadInfo, while the
 * lifecycle and page hooks only log under bb_sharjah. Each report method passes its arguments in
 * declared order and inserts a literal 0 just before the final map, so the Java compiler picks the
 * target overload from the static types of that sequence. The report methods call a method on
 * analysis, so a null analysis throws NullPointerException; the lifecycle and page hooks never
 * read it.
 */
package app.analysis;

import android.content.Context;

import com.ralbetec.android.analysis.interfaces.IBBSharjahAnalysis;
import com.ralbetec.android.analysis.sharjah.bean.PagePathDataEntry;
import com.ralbetec.android.base.util.L;

import java.util.Map;

public final class SharjahEventReporter {

    public static void onStart(IBBSharjahAnalysis analysis, Context context) {
        L.i("bb_sharjah", "onStart 空实现");
    }

    public static void onStop(IBBSharjahAnalysis analysis, Context context) {
        L.i("bb_sharjah", "onStop 空实现");
    }

    public static void onPause(IBBSharjahAnalysis analysis, Context context) {
        L.i("bb_sharjah", "onPause 空实现");
    }

    public static void onResume(IBBSharjahAnalysis analysis, Context context) {
        L.i("bb_sharjah", "onResume 空实现");
    }

    public static void onPageStart(IBBSharjahAnalysis analysis, String moduleName) {
        L.i("bb_sharjah", "onPageStart 空实现");
    }

    public static void onPageEnd(IBBSharjahAnalysis analysis, String moduleName) {
        L.i("bb_sharjah", "onPageEnd 空实现");
    }

    /**
     * The String event argument selects an overload that takes text. The fixed 0 goes ahead of
     * funCode, so callers cannot set that position.
     */
    public static void reportEventWithPagePaths(IBBSharjahAnalysis analysis, String moduleName, PagePathDataEntry fromPage, PagePathDataEntry toPage,
                                                boolean isFromUser, int eventId, long timestamp, String event,
                                                int params, Map funCode) {
        analysis.customEventsReportWithReadInfo(moduleName, fromPage, toPage, isFromUser, eventId, timestamp, event, params, 0, funCode);
    }

    /**
     * Like reportEventWithPagePaths, but four ints (val, flag, cate, i) replace the text and
     * count, so a different overload is chosen.
     */
    public static void reportEventWithPagePathsNoText(IBBSharjahAnalysis analysis, String moduleName, PagePathDataEntry fromPage, PagePathDataEntry toPage,
                                                      boolean isFromUser, int eventId, long timestamp, int val,
                                                      int flag, int cate, int i, Map funCode) {
        analysis.customEventsReportWithReadInfo(moduleName, fromPage, toPage, isFromUser, eventId, timestamp, val, flag, cate, i, 0, funCode);
    }

    /**
     * Here eventId comes before the page entries and cate sits between isFromUser and timestamp.
     * That order is what sets this apart from reportEventWithPagePaths, so keep it when editing.
     */
    public static void reportEventWithPagePathsAndText(IBBSharjahAnalysis analysis, String moduleName, int eventId, PagePathDataEntry fromPage,
                                                       PagePathDataEntry toPage, boolean isFromUser, int cate, long timestamp, String event,
                                                       int params, Map funCode) {
        analysis.customEventsReportWithReadInfo(moduleName, eventId, fromPage, toPage, isFromUser, cate, timestamp, event, params, 0, funCode);
    }

    /**
     * Puts the event id first and ends with four ints before the fixed 0, combining the layouts of
     * reportEventWithPagePathsAndText and reportEventWithPagePathsNoText.
     */
    public static void reportEventWithCodeAndPagePaths(IBBSharjahAnalysis analysis, String moduleName, int eventId, PagePathDataEntry fromPage,
                                                       PagePathDataEntry toPage, boolean isFromUser, int cate, long timestamp, int val,
                                                       int flag, int key, int value, Map funCode) {
        analysis.customEventsReportWithReadInfo(moduleName, eventId, fromPage, toPage, isFromUser, cate, timestamp, val, flag, key, value, 0, funCode);
    }

    /**
     * Takes no page entries; the two booleans and the position text identify this overload.
     */
    public static void reportEventWithCodeAndText(IBBSharjahAnalysis analysis, String moduleName, int eventId, boolean isFromUser, boolean flag,
                                                  int cate, long timestamp, String position, int val, Map funCode) {
        analysis.customEventsReportWithReadInfo(moduleName, eventId, isFromUser, flag, cate, timestamp, position, val, 0, funCode);
    }

    /**
     * With no event id, the call starts with the two booleans, and cate is the last int before the
     * fixed 0, after key and value.
     */
    public static void reportEventWithFlags(IBBSharjahAnalysis analysis, String moduleName, boolean isFromUser,
                                            boolean flag, int sub, long timestamp, int val, int key, int value, int cate, Map funCode) {
        analysis.customEventsReportWithReadInfo(moduleName, isFromUser, flag, sub, timestamp, val, key, value, cate, 0, funCode);
    }

    public static void reportEventWithFlagsAndText(IBBSharjahAnalysis analysis, String moduleName, boolean isFromUser,
                                                   boolean flag, int cate, long timestamp, String text, int val, Map funCode) {
        analysis.customEventsReportWithReadInfo(moduleName, isFromUser, flag, cate, timestamp, text, val, 0, funCode);
    }

    /**
     * Same as reportEventWithFlags, with eventId placed right after moduleName.
     */
    public static void reportEventWithCodeFlags(IBBSharjahAnalysis analysis, String moduleName, int eventId, boolean isFromUser, boolean flag,
                                                int sub, long timestamp, int val, int key, int value, int cate, Map funCode) {
        analysis.customEventsReportWithReadInfo(moduleName, eventId, isFromUser, flag, sub, timestamp, val, key, value, cate, 0, funCode);
    }
}
