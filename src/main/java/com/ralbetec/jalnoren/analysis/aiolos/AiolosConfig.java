/*
 * Builds the settings for the analysis module named "analysis_aiolos" from one shared
 * AiolosCustomConfig and passes them to BBAnalysis at most once. Callers first call init() to get
 * and fill the static custom config, then call initAiolos(). initAiolos copies the config's fields
 * into an AiolosAnalysisConfigBean and registers a listener that reposts device info on KidsRxBus.
 * It then starts the module and the device and mission logic.
 */
package com.ralbetec.jalnoren.analysis.aiolos;

import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.aiolos.bean.AiolosAnalysisConfigBean;
import com.ralbetec.android.analysis.bean.AnalysisModuleInfo;
import com.ralbetec.android.analysis.sharjah.BusinessLogicManager;

public class AiolosConfig {
    /**
     * Set after the try block, so a call whose module start threw still counts as done, and every
     * later initAiolos call returns at once.
     */
    private static boolean hasInit;
    private static AiolosCustomConfig customConfig;

    /**
     * Creates the shared config on the first call and returns that same instance on every later
     * call, so callers can fill it in before initAiolos reads it.
     */
    public static AiolosCustomConfig init() {
        if (customConfig == null) {
            customConfig = new AiolosCustomConfig();
        }
        return customConfig;
    }

    /**
     * Requires init() to have run first: otherwise customConfig is null and reading its appKey
     * throws outside the try block.
     */
    public static void initAiolos(String xxteaKey, boolean isTest) {
        if (hasInit) {
            return;
        }
        AnalysisModuleInfo analysisModuleInfo = new AnalysisModuleInfo();
        analysisModuleInfo.setModuleName("analysis_aiolos");
        AiolosAnalysisConfigBean configBuildBean = new AiolosAnalysisConfigBean();
        configBuildBean.setEnableToInit(true);
        configBuildBean.setPreInit(true);
        configBuildBean.setAppKey(customConfig.appKey);
        configBuildBean.setChannel(customConfig.channel);
        configBuildBean.setPlatform(customConfig.platform);
        configBuildBean.setPlatform2(customConfig.platform2);
        configBuildBean.setProjectID(customConfig.projectId);
        configBuildBean.setProductID(customConfig.productId);
        configBuildBean.setLifeCycleFromApp(true);
        configBuildBean.setXxteaKey(xxteaKey);
        configBuildBean.setDebug(customConfig.isDebug());
        analysisModuleInfo.setConfigBuildBean(configBuildBean);
        // Each device-init callback is forwarded as a DEVICE_INIT event on the RxBus, carrying the
        // device info bean.
        configBuildBean.setDeviceInitListener((deviceInfoBean) -> KidsRxBus.post(KidsEvent.DEVICE_INIT, deviceInfoBean));
        // Failures in module or device and mission setup are only logged, and the method goes on
        // to mark itself initialised.
        try {
            BBAnalysis.getInstance().initModule(analysisModuleInfo);
            BusinessLogicManager.getInstance().initDeviceAndMission();
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        hasInit = true;
    }

}
