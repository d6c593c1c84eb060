/*
 * Mutable holder that implements IAnalysisModuleInfo. BBAnalysis looks up the implementation class
 * by getModuleName and passes this whole object on to the module's initModule.
 */
package com.ralbetec.android.analysis.bean;

import com.ralbetec.android.analysis.interfaces.IAnalysisModuleInfo;

/**
 * Name and settings of an analysis module to start.
 */
public class AnalysisModuleInfo implements IAnalysisModuleInfo {
    private String moduleName;
    /**
     * Typed as Object, so any settings object fits; nothing here checks it against the module
     * name.
     */
    private Object configBuildBean;

    @Override
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public Object getConfigBuildBean() {
        return configBuildBean;
    }

    public void setConfigBuildBean(Object configBuildBean) {
        this.configBuildBean = configBuildBean;
    }
}
