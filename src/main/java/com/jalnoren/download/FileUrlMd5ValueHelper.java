/*
 * Derives an identifier for a download URL: the value of its Md5Value query parameter when
 * present, otherwise the 32-character lowercase MD5 of the whole URL, or empty text for an empty
 * URL.
 */
package com.jalnoren.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalnoren.utils.KidsUrlUtil;
import com.jalnoren.utils.MD5;

/**
 * 资源下载地址附带的MD5值辅助类
 */
public class FileUrlMd5ValueHelper {

    /**
     * 从url中获取Md5值
     */
    public static String getUrlMd5Value(@NonNull String url) {
        if (!TextUtils.isEmpty(url)) {
            String md5Value = (String) KidsUrlUtil.getUrlParamsMap(url).get("Md5Value");
            if (!TextUtils.isEmpty(md5Value)) {
                return md5Value;
            } else {
                return MD5.md5For32BitLowercase(url);
            }
        }
        return "";
    }
}
