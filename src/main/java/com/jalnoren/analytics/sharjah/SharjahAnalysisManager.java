/*
 * Holds a lazily created singleton that sets up the Sharjah analysis module. initSharjah builds
 * module info with a config bean and passes it to BBAnalysis. Any Exception is logged rather than
 * rethrown, so a failure leaves the module uninitialized without crashing the caller.
 */
package com.jalnoren.analytics.sharjah;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.ChannelUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.bean.AnalysisModuleInfo;
import com.ralbetec.android.analysis.sharjah.bean.SharjahAnalysisModuleConfigBuildBean;

/**
 * 描述：Sharjah初始化管理类
 */
public class SharjahAnalysisManager {

    /**
     * The constructor is private, so the only instance is the one reached through getInstance.
     */
    private SharjahAnalysisManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this nested
     * class, without any explicit locking.
     */
    private static class InstanceHolder {
        public static final SharjahAnalysisManager INSTANCE = new SharjahAnalysisManager();
    }

    public static SharjahAnalysisManager getInstance() {
        return SharjahAnalysisManager.InstanceHolder.INSTANCE;
    }

    public void initSharjah() {
        try {
            AnalysisModuleInfo analysisModuleInfo = new AnalysisModuleInfo();
            analysisModuleInfo.setModuleName("analysis_sharjah");

            SharjahAnalysisModuleConfigBuildBean configBuildBean = new SharjahAnalysisModuleConfigBuildBean();
            // The channel comes from ChannelUtil and the debug flag from BBHelper.isDebug(). The
            // other settings are fixed values.
            configBuildBean.setChannel(ChannelUtil.getModificationChannel());
            configBuildBean.setConnectTimeout(10L);
            configBuildBean.setPageViewsMonitor(false);
            configBuildBean.setAbroad(true);
            configBuildBean.setDebug(BBHelper.isDebug());

            analysisModuleInfo.setConfigBuildBean(configBuildBean);
            BBAnalysis.getInstance().initModule(analysisModuleInfo);
        } catch (Exception ex) {
            KidsLogUtil.printStackTrace(ex);
        }
    }
}
