package com.ralbetec.jalnoren.color.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ColorKtExt {

    @NotNull
    public static final String toTypeString(@Nullable String $this$toTypeString, boolean isPainting) {
        // Yields "画作" only when isPainting is false and the receiver is non-null; otherwise "模特".
        return (!isPainting && $this$toTypeString != null) ? "画作" : "模特";
    }

    @NotNull
    public static final String ifModelPaint(@Nullable String $this$ifModelPaint, boolean isPainting) {
        return (!isPainting && $this$ifModelPaint != null) ? $this$ifModelPaint : "模特";
    }

    @NotNull
    public static final String ifDiyType(@Nullable String $this$ifDiyType, int diyType) {
        // diyType 1 always falls back to "模特", as does a null receiver.
        return ($this$ifDiyType != null && diyType != 1) ? $this$ifDiyType : "模特";
    }

    @NotNull
    public static final String toTypeString(boolean isPainting) {
        return !isPainting ? "画作" : "模特";
    }

    @NotNull
    public static final String toTypeString(int diyType) {
        return diyType == 1 ? "模特" : "画作";
    }

    @NotNull
    public static final String ifModelPaintV2(@Nullable String $this$ifModelPaintV2, boolean isPainting) {
        // Same rule as ifModelPaint, but the fallback is an empty string instead of "模特".
        return (!isPainting && $this$ifModelPaintV2 != null) ? $this$ifModelPaintV2 : "";
    }

    @NotNull
    public static final String ifDiyTypeV2(@Nullable String $this$ifDiyTypeV2, int diyType) {
        return ($this$ifDiyTypeV2 != null && diyType != 1) ? $this$ifDiyTypeV2 : "";
    }
}
