/*
 * Returns the DrawColor log tag for any IColorLog receiver, ignoring the receiver.
 */
package com.ralbetec.jalnoren.color.util;

import com.jalnoren.utils.log.KidsLogTag;

public final class ColorLogTags {
    public static KidsLogTag getDrawColorTag(IColorLog $this$getDrawColorTag) {
        return KidsLogTag.DrawColor;
    }
}
