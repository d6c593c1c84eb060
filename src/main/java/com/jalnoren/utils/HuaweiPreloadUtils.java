package com.jalnoren.utils;

import android.annotation.SuppressLint;

import com.jalnoren.helper.BBHelper;

import java.lang.reflect.Method;

/**
 * Channel of an app preinstalled on Huawei devices: the system property "ro.channel.<package>".
 */
public final class HuaweiPreloadUtils {

    private HuaweiPreloadUtils() {
    }

    /**
     * "" when the app was not preinstalled or the property can't be read.
     */
    @SuppressLint("PrivateApi")
    public static String getHuaweiChannel() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, "ro.channel." + BBHelper.getPackageName(), "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
