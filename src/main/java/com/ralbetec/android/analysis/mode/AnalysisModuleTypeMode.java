package com.ralbetec.android.analysis.mode;

/**
 * Which analysis modules an event goes to.
 */
public enum AnalysisModuleTypeMode {
    ALL,
    AIOLOS,
    SHARJAH,
    UMENG,
    GROWINGIO
}
