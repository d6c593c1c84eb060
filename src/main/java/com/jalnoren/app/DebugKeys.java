/*
 * Holds debug switches as static fields on a singleton; its one switch, SearchTimeDelay, is a
 * boolean key whose starting value is false.
 */
package com.jalnoren.app;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class DebugKeys {
    @NotNull
    public static final DebugKeys INSTANCE = new DebugKeys();

    /**
     * 搜索页延迟加载
     */
    @JvmField
    @NotNull
    public static final KeyTypes.BooleanValue SearchTimeDelay = new KeyTypes.BooleanValue(false);

    private DebugKeys() {}
}
