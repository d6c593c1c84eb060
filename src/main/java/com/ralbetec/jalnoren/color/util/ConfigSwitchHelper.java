package com.ralbetec.jalnoren.color.util;

import com.jalnoren.app.inithelper.config.ConfigInitHelper;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * Description：多个平台的配置开关，单例
 *
 */

public final class ConfigSwitchHelper {
    /**
     * Instance exists for Kotlin-style access; both switches are static.
     */
    @NotNull
    public static final ConfigSwitchHelper INSTANCE = new ConfigSwitchHelper();

    private ConfigSwitchHelper() {
    }

    /**
     * 是否关闭发布
     */
    @JvmStatic
    public static final boolean isClosePublish() {
        // Read on every call; nothing is cached here.
        return ConfigInitHelper.getInstance().getShareConfigBean().publishCreationClose();
    }

    /**
     * 关闭贴纸页面，目前写死返回false（不关闭）
     */
    @JvmStatic
    public static final boolean closeStickerPage() {
        return false;
    }

}
