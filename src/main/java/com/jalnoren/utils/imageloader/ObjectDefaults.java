package com.jalnoren.utils.imageloader;

import java.util.Objects;

/**
 * Object 默认 Util 类
 *
 */
public final class ObjectDefaults {
    public static Object firstNonNull(Object obj, Object defaultObj) {
        if (obj != null) {
            return obj;
        } else {
            // Returns defaultObj when obj is null, and throws if both are null.
            return Objects.requireNonNull(defaultObj, "defaultObj");
        }
    }
}
