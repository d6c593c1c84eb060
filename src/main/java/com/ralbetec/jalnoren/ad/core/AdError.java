/*
 * Immutable description of an ad failure, built either fully by the caller or from a code alone.
 */
package com.ralbetec.jalnoren.ad.core;

import androidx.annotation.NonNull;

/**
 * 广告失败信息：错误码、信息，以及是否发生在渲染（展示）阶段
 */
public class AdError {
    private final int code;
    private final String message;
    private final boolean renderError;

    public AdError(int code, String message, boolean renderError) {
        this.code = code;
        this.message = message;
        this.renderError = renderError;
    }

    public AdError(int code) {
        // A code-only error takes its message from CoreErrorCode and is never marked as a render
        // error.
        this(code, CoreErrorCode.getErrorMessage(code), false);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRenderError() {
        return renderError;
    }

    /**
     * @return 可打印的错误描述
     */
    public String printStackTrace() {
        // Prints nothing: it only returns the toString text, for the caller to log.
        return toString();
    }

    @NonNull
    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", renderError=" + renderError + "}";
    }
}
