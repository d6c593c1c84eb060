/*
 * The two gesture modes, bucket fill and free drawing.
 */
package com.ralbetec.jalnoren.color.core.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum GestureMode {
    Bucket,
    Drawing;

    /**
     * Built once from values(), so getEntries hands back the same list each time.
     */
    private static final EnumEntries<GestureMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<GestureMode> getEntries() {
        return $ENTRIES;
    }
}
