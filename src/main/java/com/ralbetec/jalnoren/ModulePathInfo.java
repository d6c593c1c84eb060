/*
 * Supplies the route paths of the modules to call at each app stage: activity lifecycle, activity
 * results, application init, home page shown and permission agreement. Each method builds a new
 * list per call and adds some paths only when BBHelper reports the main process. The permission
 * list also adds developer modules in test mode. Every method except the application-init one logs
 * the list it returns.
 */
package com.ralbetec.jalnoren;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.service.api.arouter.interfaces.IARouteModuleInfo;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ModulePathInfo implements IARouteModuleInfo {

    @Override
    public List<String> getActivityLifecycleModulePath() {
        List<String> paths = new ArrayList<>();

        paths.add("/Base/Base");

        // Read once into a local. Aiolos is listed in every process, while GoogleUpdate is listed
        // only for the main process.
        boolean isMainProcess = BBHelper.isMainProcess();
        paths.add("/Plugin_Aiolos/Aiolos");
        if (isMainProcess) {
            paths.add("/Plugin_GoogleUpdate/GoogleUpdate");
        }

        KidsLogUtil.d(KidsLogTag.RELEASE_TAG, "ActivityLifecycle >> 需要初始化的模块：%s", paths);
        return paths;
    }

    @Override
    public List<String> getActivityResultModulePath() {
        List<String> paths = new ArrayList<>();
        paths.add("/Base/Base");

        if (BBHelper.isMainProcess()) {
            paths.add("/Plugin_GoogleUpdate/GoogleUpdate");
        }

        Timber.tag("InitModuleInfo").d("ActivityResult >> 需要初始化的模块：%s", paths);
        return paths;
    }

    /**
     * baseApplication 初始化需要回调的方法
     */
    @Override
    public List<String> getApplicationInitModulePath() {
        List<String> paths = new ArrayList<>();

        // Outside the main process this returns an empty list. It is the only method here that
        // can; every other list always holds /Base/Base.
        if (BBHelper.isMainProcess()) {
            paths.add("/Base/Base");
            paths.add("/Plugin_GameAssets/GameAssets");
            paths.add("/Plugin_Color/Color");
        }
        return paths;
    }

    @Override
    public List<String> getHomePageShowModulePath() {
        List<String> paths = new ArrayList<>();
        paths.add("/Base/Base");

        if (BBHelper.isMainProcess()) {
            paths.add("/Plugin_GooglePay/GooglePay");
        }
        Timber.tag("InitModuleInfo").d("HomePageShow >> 需要初始化的模块：%s", paths);

        return paths;
    }


    @Override
    public List<String> getPermissionAgreeInitModulePath() {
        List<String> testPaths = new ArrayList<>();
        //=============================测试类===============================
        if (KidsAppUtil.isAppTestMode()) {
            testPaths.add("/Plugin_Develop_Kit/DevelopKit");
            testPaths.add("/Plugin_Bugly/Bugly");
        }
        testPaths.add("/Plugin_Aiolos/Aiolos");
        testPaths.add("/Plugin_Firebase/Firebase");
        //=============================基础类===============================
        testPaths.add("/Base/Base");
        //=============================广告相关===========================
        testPaths.add("/Plugin_Ad_Base/AdBaseManager");
        testPaths.add("/Plugin_Ad_Ump/Ump");
        //=============================工具类===============================
        if (BBHelper.isMainProcess()) {
            testPaths.add("/Plugin_Color/Color");
        }

        KidsLogUtil.d(KidsLogTag.RELEASE_TAG, "PermissionAgree >> 需要初始化的模块：%s", testPaths);
        return testPaths;
    }

}
