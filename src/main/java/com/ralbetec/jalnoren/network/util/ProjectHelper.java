package com.ralbetec.jalnoren.network.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.network.bean.NestedProductInfo;

/**
 * Project facts used by the request headers: channel, app version, and the business keys and
 * product ID, read from the manifest's meta-data (none ship with the app: empty / 0 then).
 */
public class ProjectHelper {
    private static volatile String sChCode = "";
    private static int sCurrentVersion = -1;
    private static String sCurrentVersionName;

    protected ProjectHelper() {
    }

    public static void setChCode(String chCode) {
        sChCode = chCode == null ? "" : chCode;
    }

    public static String getChCode() {
        return sChCode;
    }

    /**
     * The channel ID is the numeric part of the channel code ("" when it has none).
     */
    public static String getChID() {
        return sChCode.replaceAll("\\D", "");
    }

    public static int getCurrentVersion() {
        if (sCurrentVersion < 0) {
            PackageInfo info = packageInfo();
            sCurrentVersion = info == null ? 0 : info.versionCode;
        }
        return sCurrentVersion;
    }

    public static String getCurrentVersionName() {
        if (sCurrentVersionName == null) {
            PackageInfo info = packageInfo();
            sCurrentVersionName = info == null || info.versionName == null ? "" : info.versionName;
        }
        return sCurrentVersionName;
    }

    /**
     * A product key names a nested product when its info was saved through NestedProductInfo.
     */
    public static boolean isNestedProduct(String productKey) {
        return !TextUtils.isEmpty(productKey) && NestedProductInfo.Helper.obtain(productKey).isNotNull();
    }

    public static String getBusinessSecretKey() {
        return metaString("BB_SECRET_KEY");
    }

    public static String getBusinessXxteaKey() {
        return metaString("BB_XXTEA_KEY");
    }

    public static int getBusinessProductID() {
        try {
            return Integer.parseInt(metaString("BB_PRODUCT_ID"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = BBModuleManager.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String metaString(String name) {
        Object value = loadMetaData(BBModuleManager.getContext(), name);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The manifest meta-data value under the name, or null when absent or unreadable.
     */
    public static Object loadMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.get(name);
        } catch (Exception e) {
            return null;
        }
    }
}
