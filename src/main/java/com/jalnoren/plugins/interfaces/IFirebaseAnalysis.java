/*
 * Declares the single analytics call: one named event with string-keyed parameters, both marked
 * non-null.
 */
package com.jalnoren.plugins.interfaces;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IFirebaseAnalysis {

    /**
     * Description 记录日志事件
     */
    void sendEvent(@NotNull String event, @NotNull Map<String, String> params);
}
