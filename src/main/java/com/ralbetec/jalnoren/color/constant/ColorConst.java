/*
 * Shared string keys for the creation category, width and height and for the new-user publish
 * marker. A private constructor leaves INSTANCE, made in the static block, as the only instance.
 */
package com.ralbetec.jalnoren.color.constant;

import org.jetbrains.annotations.NotNull;

public final class ColorConst {
    public static final @NotNull ColorConst INSTANCE;
    public static final @NotNull String CREATION_CATEGORY_KEY = "creation_category";
    public static final @NotNull String CREATION_W_KEY = "creation_width";
    public static final @NotNull String CREATION_H_KEY = "creation_height";
    /**
     * This key's value is the same as its constant name.
     */
    public static final @NotNull String ONCE_KEY_NEW_USER_PUBLISH = "ONCE_KEY_NEW_USER_PUBLISH";

    private ColorConst() {
    }

    static {
        INSTANCE = new ColorConst();
    }
}
