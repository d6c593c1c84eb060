/*
 * Maps remote image URLs to local asset URLs by matching the last path segment without its query.
 * setPicResAssetsUrl stores an asset URL under that segment. getAssetsUrlByHttpUrl looks up the
 * remote URL's segment and carries its query over to the asset URL. The static map is shared by
 * all callers, and registering the same segment again replaces the earlier URL.
 */
package com.ralbetec.jalnoren.color.manager;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * template内容的管理
 */
public class DefaultPageDataManager {

    /**
     * 本地模板
     */
    private static final ConcurrentHashMap<String, String> picResMap = new ConcurrentHashMap<>();

    public static String getAssetsUrlByHttpUrl(String picUrl) {
        String picResId = getResIdByUrl(picUrl);
        String assetsPicUrl = picResMap.get(picResId);
        // An unregistered segment returns the map's null.
        if (TextUtils.isEmpty(assetsPicUrl)) {
            return assetsPicUrl;
        }

        if (assetsPicUrl.contains("?")) {
            return assetsPicUrl;
        }
        return assetsPicUrl + getParamByUrl(picUrl);
    }

    public static String getParamByUrl(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return "";
        }
        // Only the text between the first and second "?" is kept.
        String[] url = picUrl.split("\\?");
        if (url.length > 1) {
            return "?" + url[1];
        }
        return "";
    }


    /**
     * 根据图片url获取ID
     *
     * @param picUrl 原始完整url
     * @return id
     */
    public static String getResIdByUrl(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return "";
        }
        String resId = "";
        String[] url = picUrl.split("\\?");
        if (url.length > 1) {
            picUrl = url[0];
        }
        int startIndex = picUrl.lastIndexOf("/");

        // A URL ending in "/" has no segment and returns "".
        if (startIndex >= 0 && startIndex + 1 < picUrl.length()) {
            resId = picUrl.substring(startIndex + 1);
            if (resId.contains("?")) {
                resId = resId.substring(0, resId.lastIndexOf("?"));
            }
        }
        return resId;
    }

    public static void setPicResAssetsUrl(String assetsPicUrl) {
        if (TextUtils.isEmpty(assetsPicUrl)) {
            return;
        }
        String picResId = getResIdByUrl(assetsPicUrl);
        picResMap.put(picResId, assetsPicUrl);
    }
}
