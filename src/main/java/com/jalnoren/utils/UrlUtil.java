package com.jalnoren.utils;

import android.text.TextUtils;

/**
 * Hosts of the app's own servers. When the system property "jalnoren.server" is set (a base URL
 * such as http://127.0.0.1:18080/), it replaces every host here.
 */
public final class UrlUtil {

    public static final String SERVER_PROPERTY = "jalnoren.server";

    /**
     * Business data API (PageCenter, BabyColour, AreaData ...).
     */
    private static final String MATRIX_DATA_API_HOST = "https://api-matrixdata.jalnoren.com/";
    private static final String MATRIX_DATA_API_HOST_DEBUG = "https://apimatrixdata.development.platform.jalnoren.com/";
    /**
     * Config server, the same hosts BBConfig uses.
     */
    private static final String CONFIG_HOST = "https://api-config.jalnoren.com/";
    private static final String CONFIG_HOST_DEBUG = "https://apiconfig.development.platform.jalnoren.com/";
    /**
     * Web pages: customer service and the share page of a creation.
     */
    private static final String H5_HOST = "https://h5.jalnoren.com/";

    private UrlUtil() {
    }

    /**
     * The replacement base URL with a trailing slash, or null when the property is unset.
     */
    private static String getServerOverride() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        return server.endsWith("/") ? server : server + "/";
    }

    private static String trimEndSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Base URL of the data API, ending with "/".
     */
    public static String getMatrixDataApiHost() {
        String server = getServerOverride();
        if (server != null) {
            return server;
        }
        return KidsAppUtil.isDomainDebug() ? MATRIX_DATA_API_HOST_DEBUG : MATRIX_DATA_API_HOST;
    }

    /**
     * Data API on the area domain the AreaData lookup returned (a host name or a URL), without
     * trailing slash: callers append "/path".
     */
    public static String getMatrixDataApiHost(String domain) {
        String server = getServerOverride();
        if (server != null) {
            return trimEndSlash(server);
        }
        if (TextUtils.isEmpty(domain)) {
            return trimEndSlash(getMatrixDataApiHost());
        }
        String url = domain.startsWith("http://") || domain.startsWith("https://") ? domain : "https://" + domain;
        return trimEndSlash(url);
    }

    /**
     * Config server without trailing slash: callers append "/SDKClientConfig/...".
     */
    public static String getConfigUrl() {
        String server = getServerOverride();
        if (server != null) {
            return trimEndSlash(server);
        }
        return trimEndSlash(KidsAppUtil.isDomainDebug() ? CONFIG_HOST_DEBUG : CONFIG_HOST);
    }

    private static String getH5Host() {
        String server = getServerOverride();
        return server != null ? server : H5_HOST;
    }

    /**
     * Customer service page.
     */
    public static String getServiceUrl() {
        return getH5Host() + "service";
    }

    /**
     * Share page of a creation; callers append "?picId=...".
     */
    public static String getH5ShareUrl() {
        return getH5Host() + "share";
    }
}
