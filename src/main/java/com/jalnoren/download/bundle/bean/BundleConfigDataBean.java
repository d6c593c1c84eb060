/*
 * Gson-mapped description of one resource bundle: theme id and title, data version, delivery kind,
 * file name and MD5 checksum, with helpers to read the version and test the delivery kind.
 */
package com.jalnoren.download.bundle.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 资源包下载的配置文件
 */
@Keep
public class BundleConfigDataBean {

    // 是fast-follow类型
    public static final String BUNDLE_TYPE_FAST_FOLLOW = "fast-follow";
    // 是on-demand类型
    public static final String BUNDLE_TYPE_ON_DEMAND = "on-demand";

    // 主题ID
    public String themeId;
    // 主题名称
    public String title;
    // 当前数据文件版本
    public int version = 1000;
    // 资源是fast-follow自动下载还是on-demand手动触发下载
    public String bundleType;
    // 子资源的地址
    public String filename;
    // 校验子资源的md5
    @SerializedName(value = "fileMD5", alternate = "fileMd5")
    public String fileMd5;


    /**
     * version stays 1000 when the JSON lacks the key, because Gson runs the implicit no-arg
     * constructor and leaves the initializer's value in place.
     */
    public int getVersionInt() {
        return version;
    }

    /**
     * TextUtils.equals accepts null, so a null bundleType or any other text, "on-demand" included,
     * gives false.
     */
    public boolean isFastFollow() {
        return TextUtils.equals(bundleType, BUNDLE_TYPE_FAST_FOLLOW);
    }

    @NonNull
    @Override
    public String toString() {
        return "BundleConfigDataBean{" +
                "themeId='" + themeId + '\'' +
                ", title='" + title + '\'' +
                ", bundleType='" + bundleType + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                '}';
    }
}
