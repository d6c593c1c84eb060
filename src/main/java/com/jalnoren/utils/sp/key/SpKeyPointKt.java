/*
 * Holds one private constant, the name of a shared preferences file.
 */
package com.jalnoren.utils.sp.key;

import org.jetbrains.annotations.NotNull;

public final class SpKeyPointKt {
    @NotNull
    private static final String SP_NAME = "KidsSP_Common";
}
