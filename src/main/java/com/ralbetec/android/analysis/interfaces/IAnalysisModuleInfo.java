package com.ralbetec.android.analysis.interfaces;

/**
 * Name ("analysis_aiolos", "analysis_sharjah", ...) and start-up settings of an analysis module.
 */
public interface IAnalysisModuleInfo {
    String getModuleName();

    Object getConfigBuildBean();
}
