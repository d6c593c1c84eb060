package com.jalnoren.service.api.develop;

import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.arouter.ARoutePathConstant;

/**
 * AirTest facade. Without the plugin (release builds) nothing is initialised and isAirTest is
 * always false.
 */
public final class DevelopAirTestPao {

    private DevelopAirTestPao() {
    }

    private static IDevelopAirTest getPlugin() {
        return ARouteModuleManager.get().getPlugin(ARoutePathConstant.PLUGIN_DEVELOP_AIR_TEST);
    }

    public static void initAirTest() {
        IDevelopAirTest plugin = getPlugin();
        if (plugin != null) {
            plugin.initAirTest();
        }
    }

    public static boolean isAirTest() {
        IDevelopAirTest plugin = getPlugin();
        return plugin != null && plugin.isAirTest();
    }
}
