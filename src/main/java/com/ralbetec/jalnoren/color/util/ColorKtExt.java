/*
 * Turns a theme ID plus a painting flag or diyType into display labels. Each method returns either
 * the theme ID, a type label, or a fallback, and the V2 variants fall back to an empty string
 * instead of "模特".
 */
package com.ralbetec.jalnoren.color.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ColorKtExt {

    @NotNull
    public static final String toTypeString(@Nullable String themeId, boolean isPainting) {
        // Yields "画作" only when isPainting is false and themeId is non-null; otherwise "模特".
        return (!isPainting && themeId != null) ? "画作" : "模特";
    }

    @NotNull
    public static final String ifModelPaint(@Nullable String themeId, boolean isPainting) {
        // Uses the same condition as toTypeString(themeId, isPainting), but returns the ID itself
        // instead of the "画作" label.
        return (!isPainting && themeId != null) ? themeId : "模特";
    }

    @NotNull
    public static final String ifDiyType(@Nullable String themeId, int diyType) {
        // diyType 1 always falls back to "模特", as does a null themeId.
        return (themeId != null && diyType != 1) ? themeId : "模特";
    }

    @NotNull
    public static final String toTypeString(boolean isPainting) {
        return !isPainting ? "画作" : "模特";
    }

    @NotNull
    public static final String toTypeString(int diyType) {
        // Any diyType other than 1, including 0 and negatives, counts as "画作".
        return diyType == 1 ? "模特" : "画作";
    }

    @NotNull
    public static final String ifModelPaintV2(@Nullable String themeId, boolean isPainting) {
        return (!isPainting && themeId != null) ? themeId : "";
    }

    @NotNull
    public static final String ifDiyTypeV2(@Nullable String themeId, int diyType) {
        // Mirrors ifDiyType, returning "" where ifDiyType would give "模特".
        return (themeId != null && diyType != 1) ? themeId : "";
    }
}
