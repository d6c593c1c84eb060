package com.jalnoren.aiolos.core;

/**
 * Values Aiolos puts in every report header; the device part is filled by Aiolos.startup, the app
 * part (keys, ids, channel) by the app.
 */
public final class AiolosConfig {

    public static String projectId = "";
    public static String productId = "";
    public static String appKey = "";
    public static String packageName = "";
    public static String chCode = "";
    public static String verCode = "";
    public static String verId = "";
    public static boolean isDebug = false;
    public static String platform = "";
    public static String platform2 = "";
    public static int screenWidth;
    public static int screenHeight;
    public static String osVersion = "";
    public static String osSdkVersion = "";
    public static String deviceModel = "";
    public static String deviceType = "";

    private AiolosConfig() {
    }
}
