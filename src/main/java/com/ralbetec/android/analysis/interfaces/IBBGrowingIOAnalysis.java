/*
 * Adds no methods beyond IBBAnalysisModule's initModule and destroyModule.
 */
package com.ralbetec.android.analysis.interfaces;

public interface IBBGrowingIOAnalysis extends IBBAnalysisModule {
}
