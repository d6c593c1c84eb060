/*
 * Exposes static analytics calls that each wrap the matching AiolosAnalysisManager call in a
 * lambda and hand it to KidsThreadUtil.executeAnalysis, so callers never touch the manager
 * directly. Arguments are captured by the lambda, and the manager singleton is fetched inside it,
 * at the moment the task runs rather than when it is queued. Two families of event overloads
 * coexist. The String eventCode versions serve start/end timing and raw codes. The AiolosEvent
 * versions are what AiolosPoint.report uses. Each method returns at once, and the order in which
 * the tasks run is left to executeAnalysis.
 */
package com.jalnoren.analytics.aiolos;

import androidx.annotation.Keep;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.utils.thread.KidsThreadUtil;

import java.util.Map;

/**
 * AiolosSingleThread
 * Aiolos统计单线程执行器
 */
@Keep
public class AiolosSingleThread {

    /**
     * Page-lifecycle hooks such as this one forward only the page name. Any ordering between
     * onCreate, onStart, onResume, onPause and onStop depends on the order in which callers queue
     * them.
     */
    public static void onStart(String name) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().onStart(name));
    }

    public static void onStop(String name) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().onStop(name));
    }

    public static void onResume(String name) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().onResume(name));
    }

    public static void onCreate(String name) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().onCreate(name));
    }

    public static void onPause(String name) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().onPause(name));
    }

    public static void viewActivating(String name) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().viewActivating(name));
    }

    public static void viewActivating(String name, String value) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().viewActivating(name, value));
    }

    /**
     * Forwards a key/value pair to the manager's setCS. It is queued like the event calls, so it
     * takes effect in the order it was submitted relative to them.
     */
    public static void setCS(String key, String value) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().setCS(key, value));
    }

    public static void startTrack(String name, String param1) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().startTrack(name, param1));
    }

    public static void startTrack(String name, String param1, String param2) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().startTrack(name, param1, param2));
    }

    /**
     * Only the map reference is captured, not a copy. If the task runs after this returns, changes
     * the caller later makes to the map are what the manager sees.
     */
    public static void startTrack(String name, Map<String, String> params) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().startTrack(name, params));
    }

    public static void startTrack(String name, String param1, Map<String, String> params) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().startTrack(name, param1, params));
    }

    public static void recordEvent(String eventCode) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().recordEvent(eventCode));
    }

    public static void recordEvent(String eventCode, String param1) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().recordEvent(eventCode, param1));
    }

    public static void recordEvent(String eventCode, String param1, String param2) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().recordEvent(eventCode, param1, param2));
    }

    /**
     * The start and end overloads take a plain event code. AiolosPoint passes
     * aiolosEvent.getEventCode() here, so starts and ends are matched by code and parameters as
     * the manager decides.
     */
    public static void startEvent(String eventCode) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().startEvent(eventCode));
    }

    public static void startEvent(String eventCode, String param1) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().startEvent(eventCode, param1));
    }

    public static void startEvent(String eventCode, String param1, String param2) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().startEvent(eventCode, param1, param2));
    }

    public static void endEvent(String eventCode) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().endEvent(eventCode));
    }

    public static void endEvent(String eventCode, String param1) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().endEvent(eventCode, param1));
    }

    public static void endEvent(String eventCode, String param1, String param2) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().endEvent(eventCode, param1, param2));
    }

    /**
     * Records through the AiolosEvent object itself rather than its code. AiolosPoint.report
     * routes here with one or two parameters.
     */
    public static void recordEvent(AiolosEvent event) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().recordEvent(event));
    }

    public static void recordEvent(AiolosEvent event, String param1) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().recordEvent(event, param1));
    }

    public static void recordEvent(AiolosEvent event, String param1, String param2) {
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().recordEvent(event, param1, param2));
    }

}
