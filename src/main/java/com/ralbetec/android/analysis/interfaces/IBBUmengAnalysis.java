/*
 * Analysis module contract that adds eventPot, taking one event id.
 */
package com.ralbetec.android.analysis.interfaces;

public interface IBBUmengAnalysis extends IBBAnalysisModule {
    void eventPot(String eventId);
}
