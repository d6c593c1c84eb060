package com.jalnoren.service.api.arouter.interfaces;

/**
 * Providers listed in IARouteModuleInfo.getHomePageShowModulePath are told when the home page is
 * shown or hidden.
 */
public interface IARouteHomePageShow extends IARouteBaseProvider {

    /**
     * @param show true 显示，false 隐藏
     */
    void onHomePageShow(boolean show);
}
