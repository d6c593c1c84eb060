/*
 * Resolves the distribution channel code and tells channel families apart. getChannel reads the
 * UMENG_CHANNEL value through MetaDataManager once and caches it. The Huawei checks work on the
 * project channel code from ProjectHelper. They may replace that code with the one
 * HuaweiPreloadUtils reports, mapping the old preload code A026 to A023_2.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.jalnoren.network.util.ProjectHelper;

public class ChannelUtil {
    public static final String XIAOMI = "A004";
    public static final String HUAWEI = "A023";
    public static final String HUAWEI_INT = "A023_1";
    public static final String HUAWEI_SDK = "A023_SDK";
    public static final String HUAWEI_PRE = "A023_2";
    public static final String HUAWEI_PRE_OLD = "A026";
    private static String channel;

    public static String getChannel() {
        // Once a value is set it is never looked up again, and the fallback below means the first
        // call always leaves a non-empty value.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            channel = MetaDataManager.getDefault().getString("UMENG_CHANNEL");
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "A005";
        }
        return channel;
    }

    public static String getModificationChannel() {
        return getModificationChannel(ProjectHelper.getChCode());
    }


    public static boolean isXiaomi(String channel) {
        return ChannelUtil.XIAOMI.equals(channel);
    }

    public static boolean isHuawei(String channel) {
        return ChannelUtil.HUAWEI.equals(channel);
    }

    private static boolean isHuawei4SDK(String channel) {
        return ChannelUtil.HUAWEI_SDK.equals(channel);
    }

    public static boolean isHuaweiGroup(String channel) {
        // isHuawei and isHuawei4SDK run first, so A023 and A023_SDK never reach the prefix check.
        return isHuawei(channel) || isHuawei4SDK(channel) || isHuaweiInternational(channel);
    }

    public static boolean isHuaweiInt(String channel) {
        return ChannelUtil.HUAWEI_INT.equals(channel);
    }

    public static boolean isHuaweiInternational() {
        return isHuaweiInternational(ProjectHelper.getChCode());
    }

    private static boolean isHuaweiInternational(String channel) {
        // The channel needs the A023 prefix and then must be A023_1 exactly or map through the
        // preload lookup to A023_2, so A026 fails the prefix test. A null channel throws
        // NullPointerException at startsWith.
        return channel.startsWith(HUAWEI) && (isHuaweiInt(channel) || isHuaweiPre(channel));
    }

    public static boolean isHuaweiPre() {
        return isHuaweiPre(ProjectHelper.getChCode());
    }

    private static boolean isHuaweiPre(String channel) {
        return "A023_2".equals(getModificationChannel(channel));
    }

    /**
     * The preload lookup runs when the project code from ProjectHelper is A023 or A023_1, or when
     * the argument is A026. An empty preload value leaves the argument unchanged. For example,
     * argument A023 with a preload value of A026 gives A023_2.
     */
    private static String getModificationChannel(String channel) {
        if (isHuawei(ProjectHelper.getChCode())
                || isHuaweiInt(ProjectHelper.getChCode())
                || HUAWEI_PRE_OLD.equals(channel)) {
            String hwp_channel = HuaweiPreloadUtils.getHuaweiChannel();
            if (!TextUtils.isEmpty(hwp_channel)) {
                if (TextUtils.equals(HUAWEI_PRE_OLD, hwp_channel)) {
                    return ChannelUtil.HUAWEI_PRE;
                } else {
                    return hwp_channel;
                }
            }
        }
        return channel;
    }

    public static boolean isOverseasChannel(String channel) {
        return ProjectUtil.isOverseasChannel(channel);
    }

    public static boolean isInternationalChannel() {
        return ProjectUtil.isInternationalApp() || ApkUtil.isDomesticChannelInternationalApp();
    }
}
