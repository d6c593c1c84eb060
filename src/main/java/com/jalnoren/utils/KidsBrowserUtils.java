/*
 * Builds a browser-style user agent from the device build fields and the installed Chrome
 * package's version, caching it after the first build. Also splits a URL's query string into a
 * key-sorted map.
 */
package com.jalnoren.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ralbetec.android.base.BBModuleManager;

import java.util.Set;
import java.util.TreeMap;

public class KidsBrowserUtils {

    /**
     * Empty means not built yet. Once built, the string is reused without rechecking Chrome.
     */
    private static String DEFAULT_USER_AGENT = "";

    /**
     * 构建默认的user agent
     * 案例：Mozilla/5.0 (Linux; Android 11; Pixel 2 Build/RP1A.200720.009) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/96.0.4664.104 Mobile Safari/537.36
     */
    public static String buildDefaultUserAgent() {
        if (!TextUtils.isEmpty(DEFAULT_USER_AGENT)) {
            return DEFAULT_USER_AGENT;
        }

        // The Chrome token is added, with a leading space, only when the com.android.chrome
        // package is found.
        String chromeVersion = getChromeVersion();
        String appendChromeVersion = "";
        if (!TextUtils.isEmpty(chromeVersion)) {
            appendChromeVersion = " " + chromeVersion;
        }

        // E.g. Android 11, model Pixel 2, and Chrome 96.0 give "...Version/4.0 Chrome/96.0 Mobile
        // Safari/537.36".
        DEFAULT_USER_AGENT = String.format("Mozilla/5.0 (Linux; Android %s; %s Build/%s) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0%s Mobile Safari/537.36",
                Build.VERSION.RELEASE,//Android 11
                Build.MODEL,//Pixel 2
                Build.ID,//RP1A.200720.009
                appendChromeVersion);

        return DEFAULT_USER_AGENT;
    }

    /**
     * Returns an empty string when the package is not installed.
     */
    private static String getChromeVersion() {
        String chromeVersion = "";
        try {
            PackageInfo packageInfo = BBModuleManager.getContext().getPackageManager().getPackageInfo("com.android.chrome", 0);
            if (packageInfo == null) {
                return chromeVersion;
            }
            chromeVersion = "Chrome/" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return chromeVersion;
        }
        return chromeVersion;
    }

    /**
     * 获取Url中全部查询参数
     */
    public static TreeMap<String, String> getUrlParamsMap(String url) {

        // Keys come out in alphabetical order. For a repeated key only the first value is kept,
        // because getQueryParameter returns the first one. A non-hierarchical URI such as mailto:
        // throws inside the try, and the map is returned empty.
        TreeMap<String, String> params = new TreeMap<>();
        try {
            Uri uri = Uri.parse(url);
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                String value = uri.getQueryParameter(key);
                params.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
