/*
 * Supplies app identity values: version, app id, product id, channel, platform code and device
 * class. They are cached in static fields and loaded on demand from package info, from meta-data
 * via the inherited loadMetaData, or from getChCode. Each getter reloads while its cached value is
 * empty, so a failed load is retried on the next call. The platform is "3" for an international
 * app or any locale other than zh-CN, and "2" otherwise. Two channel-code sets classify overseas
 * and free overseas channels.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.network.util.ProjectHelper;

import java.util.HashSet;
import java.util.Locale;

/**
 * 项目相关工具类
 */
public class ProjectUtil extends ProjectHelper {

    private static final String PLATFORM_INLAND = "2";
    private static final String PLATFORM_OVERSEAS = "3";

    private static final int TYPE_INTERNATIONAL_APP = 1;
    private static final int TYPE_INLAND_APP = 2;
    /**
     * Cached result of isInternationalApp, holding TYPE_INTERNATIONAL_APP or TYPE_INLAND_APP.
     */
    private static int isInternationalApp = TYPE_INTERNATIONAL_APP;

    private static final String KIDS_PACKAGENAME = "com.ralbetec.jalnoren.kids";
    private static final String HUAWEI_GLOBAL_PACKAGENAME = "com.ralbetec.jalnoren.world.huawei.global";

    private static String mVersionName;
    private static String mVersionCode;
    private static String mPlatForm;
    private static String mAppId;
    private static String mAppProductId;
    private static String mChannel;

    /**
     * Contains every code in freeOverseasChannelSet, so a free overseas channel is also an
     * overseas channel.
     */
    private static final HashSet overseasChannelSet = new HashSet<String>() {
        {
            add("A005");
            add("A023_1");
            add("A023_2");
            add("A026");
            add("A004_1");
            add("A016_1");
            add("A017_1");
        }
    };

    private static final HashSet freeOverseasChannelSet = new HashSet<String>() {
        {
            add("A004_1");
            add("A016_1");
            add("A017_1");
        }
    };

    private static void dealPackageInfo() {
        Context context = BBModuleManager.getContext();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            mVersionName = info.versionName;
            // The int version code is stored as a string.
            mVersionCode = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static String getAppId() {
        if (TextUtils.isEmpty(mAppId)) {
            Context context = BBModuleManager.getContext();
            // Without a context the field stays empty and is loaded on a later call.
            if (context != null) {
                mAppId = String.valueOf(loadMetaData(context, "APP_ID"));
            }
        }
        return mAppId;
    }

    public static String getAppProductId() {
        if (TextUtils.isEmpty(mAppProductId)) {
            Context context = BBModuleManager.getContext();
            if (context != null) {
                mAppProductId = String.valueOf(loadMetaData(context, "and_app_product_id"));
            }
        }
        return mAppProductId;
    }

    /**
     * 获取App的channel
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(mChannel)) {
            // getChCode comes from ProjectHelper; an empty result is retried on the next call.
            mChannel = getChCode();
        }
        return mChannel;
    }

    public static String getPlatform() {
        if (TextUtils.isEmpty(mPlatForm)) {
            // E.g. an inland app on a device set to en-US still gives "3"; the value is cached, so
            // later locale changes do not alter it.
            if (isInternationalApp() || isInternationalLocale()) {
                mPlatForm = PLATFORM_OVERSEAS;
            } else {
                mPlatForm = PLATFORM_INLAND;
            }
        }
        return mPlatForm;
    }

    public static String getTablet() {
        // The mask isolates the size class; LARGE or XLARGE report "pad", SMALL, NORMAL or
        // undefined report "phone".
        int screenSize = BBModuleManager.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        String TABLET_PAD = "pad";
        String TABLET_PH = "phone";
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? TABLET_PAD : TABLET_PH;
    }

    public static String getVersionCode() {
        if (TextUtils.isEmpty(mVersionCode)) {
            dealPackageInfo();
        }
        return mVersionCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(mVersionName)) {
            dealPackageInfo();
        }
        return mVersionName;
    }

    public static boolean isFreeOverseasChannelSet(String channel) {
        return freeOverseasChannelSet.contains(channel);
    }

    /**
     * 根据当前包名，以及渠道是否为国际渠道判断App的渠道类型
     */
    public static boolean isInternationalApp() {
        // Returns the cached classification when one has been stored.
        if (isInternationalApp == TYPE_INTERNATIONAL_APP) {
            return true;
        }
        if (isInternationalApp == TYPE_INLAND_APP) {
            return false;
        }
        try {
            Context context = BBModuleManager.getContext();
            // The channel comes from the UMENG_CHANNEL meta-data entry.
            String channel = String.valueOf(loadMetaData(context, "UMENG_CHANNEL"));
            if (isOverseasChannel(channel)) {
                isInternationalApp = TYPE_INTERNATIONAL_APP;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 兼容一下， 国际版华为
        if (HUAWEI_GLOBAL_PACKAGENAME.equals(BBModuleManager.getContext().getPackageName())) {
            isInternationalApp = TYPE_INTERNATIONAL_APP;
            return true;
        }
        isInternationalApp = TYPE_INLAND_APP;
        return false;
    }

    private static boolean isInternationalLocale() {
        // True unless language is "zh" and country is "CN", e.g. zh-TW and en-CN both count as
        // international.
        return !TextUtils.equals("zh", Locale.getDefault().getLanguage()) || !TextUtils.equals("CN", Locale.getDefault().getCountry());
    }

    public static boolean isKids() {
        // Always false.
        return false;
    }

    public static boolean isOverseasChannel(String channel) {
        return overseasChannelSet.contains(channel);
    }

    public static void setAppId(String appId) {
        // Overrides the cached id; setting null or "" makes the next getAppId reload it from
        // meta-data.
        ProjectUtil.mAppId = appId;
    }

    public static void setChannel(String channel) {
        // Overrides the cached channel; setting null or "" makes the next getChannel call
        // getChCode again.
        ProjectUtil.mChannel = channel;
    }
}
