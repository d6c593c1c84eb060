package com.ralbetec.android.analysis.interfaces;

/**
 * An analysis module BBAnalysis can start and stop.
 */
public interface IBBAnalysisModule {
    void initModule(IAnalysisModuleInfo iAnalysisModuleInfo) throws Exception;

    void destroyModule();
}
