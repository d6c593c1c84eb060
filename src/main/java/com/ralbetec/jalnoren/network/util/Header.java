/*
 * Builds the map of device and app facts sent with requests and turns such maps into JSON. The
 * shield flag decides on each call whether hardware identifiers are collected. It is volatile, so
 * a change made on any thread is seen by the next getHeaderMap call.
 */
package com.ralbetec.jalnoren.network.util;

import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.util.LanguageUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The common request header: device and app facts every request carries.
 */
public final class Header {
    /**
     * When true, device identifiers (IMEI, serial, MAC) are left out of the header.
     */
    private static volatile boolean sShielded = false;

    private Header() {
    }

    public static void setShieldedInformationAcquisition(boolean shielded) {
        sShielded = shielded;
    }

    public static boolean isShieldedInformationAcquisition() {
        return sShielded;
    }

    /**
     * A fresh LinkedHashMap on every call keeps values such as network type and time current and
     * keeps the JSON fields in the order they are put here.
     */
    public static Map<String, String> getHeaderMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("AndroidID", DeviceHelper.getAndroidID(BBModuleManager.getContext()));
        if (!sShielded) {
            map.put("IMEI", DeviceHelper.getIMEI());
            map.put("Serial", DeviceHelper.getSerial());
            map.put("MacAddress", DeviceHelper.getMacAddress());
        }
        map.put("DeviceMode", DeviceHelper.getDeviceMode());
        map.put("DeviceName", DeviceHelper.getDeviceName());
        map.put("DeviceType", DeviceHelper.getDeviceType());
        map.put("OSVer", DeviceHelper.getOSVer());
        map.put("MNC", DeviceHelper.getMNC());
        map.put("NetworkType", DeviceHelper.getNetworkType());
        map.put("ScreenWidth", String.valueOf(DeviceHelper.getScreenWidth()));
        map.put("ScreenHeight", String.valueOf(DeviceHelper.getScreenHeight()));
        map.put("PackageName", DeviceHelper.getPackageName());
        map.put("VerID", DeviceHelper.getVerID());
        map.put("VerName", DeviceHelper.getVerName());
        map.put("ChCode", ProjectHelper.getChCode());
        map.put("ChID", ProjectHelper.getChID());
        map.put("Language", LanguageUtil.getLanguage());
        // Whole seconds, truncated: 12345 ms gives 12.
        map.put("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    /**
     * @param urlEncode      encode each value as a URL component
     * @param serializeNulls keep entries whose value is null
     */
    public static String mapToJsonString(boolean urlEncode, Map<String, String> map, boolean serializeNulls) {
        Map<String, String> out = map;
        // Encoding works on a copy, so the caller's map is untouched; a value a b becomes a%20b.
        if (urlEncode && map != null) {
            out = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : map.entrySet()) {
                out.put(e.getKey(), e.getValue() == null ? null : Uri.encode(e.getValue()));
            }
        }
        // With HTML escaping off, characters such as < and & stay literal; without serializeNulls
        // Gson drops null-valued entries, and a null map yields the text null.
        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
        if (serializeNulls) {
            builder.serializeNulls();
        }
        return builder.create().toJson(out);
    }
}
