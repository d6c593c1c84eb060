package com.jalnoren.plugin.adbase.constant;

import org.jetbrains.annotations.NotNull;

/**
 * PluginAdBase 模块 SP 存储 Key 及相关常量定义。
 */
public final class AdBaseSpKeyKt {

    /**
     * SP 文件名
     */
    @NotNull
    private static final String SP_NAME = "KidsSP_Ad";
}
