/*
 * Lists the kinds of theme download, each with a lowercase string form, plus shorthand checks for
 * the bundle and package kinds.
 */
package com.jalnoren.download.theme;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ThemeDownloadType {
    Bundle("bundle"),
    Package("package"),
    Unknown("unknown");

    /**
     * Entry list built once from values() at class load; getEntries() returns this same object on
     * every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String type;

    ThemeDownloadType(String type) {
        this.type = type;
    }

    @NotNull
    public final String getType() {
        return type;
    }

    public final boolean isBundle() {
        return this == Bundle;
    }

    public final boolean isPackage() {
        return this == Package;
    }

    @NotNull
    public static EnumEntries<ThemeDownloadType> getEntries() {
        return $ENTRIES;
    }
}
