package com.jalnoren.service.api.develop;

import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider;

/**
 * Automated UI test (AirTest) support plugin, present only in test builds.
 */
public interface IDevelopAirTest extends IARouteBaseProvider {

    void initAirTest();

    /**
     * The app is being driven by an AirTest run.
     */
    boolean isAirTest();
}
