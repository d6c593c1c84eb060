/*
 * Analytics contract covering page views, one-shot events, paired start and end events, tracks,
 * and module enter and exit. Each event kind takes zero, one or two labels.
 */
package com.jalnoren.service.api.analysis.interfaces;

import java.util.Map;

/**
 * Basic Aiolos analytics: page views, events, tracks and modules.
 */
public interface IBaseAiolosAnalysis {

    String getOaid();

    void viewActivating(String viewName);

    void viewActivating(String viewName, String videoView);

    void recordEvent(String eventCode);

    void recordEvent(String eventCode, String eventLabel);

    void recordEvent(String eventCode, String eventLabel1, String eventLabel2);

    void startEvent(String eventCode);

    void startEvent(String eventCode, String eventLabel);

    void startEvent(String eventCode, String eventLabel1, String eventLabel2);

    void endEvent(String eventCode);

    void endEvent(String eventCode, String eventLabel);

    void endEvent(String eventCode, String eventLabel1, String eventLabel2);

    void setCS(String cs, String testIds);

    void startTrack(String trackName, String value);

    void startTrack(String trackName, String value, String label);

    /**
     * The startTrack overloads carry a value with an optional label, a value with a parameter map,
     * or a map alone.
     */
    void startTrack(String trackName, String value, Map<String, String> params);

    void startTrack(String trackName, Map<String, String> params);

    void enterModule(String moduleName);

    void exitModule(String moduleName);
}
