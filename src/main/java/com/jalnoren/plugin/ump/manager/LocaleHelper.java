/*
 * Decides from the default Locale's country whether the UMP consent flow applies, by looking it up
 * in a fixed set of two-letter region codes.
 */
package com.jalnoren.plugin.ump.manager;

import android.text.TextUtils;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * UMP 同意流程适用的国家/地区：欧洲经济区、英国与瑞士（按系统地区判断）
 */
public final class LocaleHelper {

    /**
     * Upper-case ISO 3166 alpha-2 codes, matching the form getCountry returns.
     */
    private static final Set<String> ENABLE_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));

    private LocaleHelper() {
    }

    private static String getCountry() {
        String country = Locale.getDefault().getCountry();
        // Upper-casing with Locale.ROOT avoids language-specific case rules. A device with no
        // country set never matches the set, so checkCountry returns false for it.
        return TextUtils.isEmpty(country) ? "" : country.toUpperCase(Locale.ROOT);
    }

    /**
     * @return 当前地区是否需要 UMP 同意流程
     */
    public static boolean checkCountry() {
        return ENABLE_COUNTRIES.contains(getCountry());
    }

    public static void printEnableCountry() {
        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "UMP 支持地区：%s，当前地区：%s", ENABLE_COUNTRIES, getCountry());
    }
}
