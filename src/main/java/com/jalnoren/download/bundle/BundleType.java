/*
 * Names the two bundle delivery kinds, each carrying its wire string "fast-follow" or "on-demand",
 * the same values BundleConfigDataBean compares its bundleType against.
 */
package com.jalnoren.download.bundle;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BundleType {

    FastFollow("fast-follow"),

    onDemand("on-demand");

    /**
     * Built once from values() and handed out unchanged by getEntries.
     */
    private static final EnumEntries<BundleType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String type;

    BundleType(String type) {
        this.type = type;
    }

    @NotNull
    public final String getType() {
        return type;
    }

    @NotNull
    public static EnumEntries<BundleType> getEntries() {
        return ENTRIES;
    }
}
