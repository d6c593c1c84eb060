package com.jalnoren.service.api.arouter.interfaces;

import java.util.List;

/**
 * Route paths of the plugin providers to use at each stage.
 */
public interface IARouteModuleInfo {

    List<String> getApplicationInitModulePath();

    List<String> getActivityLifecycleModulePath();

    List<String> getActivityResultModulePath();

    List<String> getPermissionAgreeInitModulePath();

    List<String> getHomePageShowModulePath();
}
