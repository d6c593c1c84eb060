package com.jalnoren.utils.imageloader;

import java.util.Objects;

/**
 * Object 默认 Util 类
 *
 */
public final class ObjectDefaults {
    public static Object firstNonNull(Object value, Object defaultObj) {
        if (value != null) {
            return value;
        } else {
            // Returns defaultObj when value is null, and throws if both are null.
            return Objects.requireNonNull(defaultObj, "defaultObj");
        }
    }
}
