/*
 * Builds a language tag for report headers from the default locale.
 */
package com.jalnoren.aiolos.util;

import java.util.Locale;

public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    /**
     * System language with region, e.g. "en-US".
     */
    public static String getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // Without a region only the language is returned, e.g. "en" rather than "en-US".
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
