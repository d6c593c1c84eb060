/*
 * Returns the fixed ImageLoad log tag for any IImageLog and ignores the passed instance; mainTag
 * just forwards to getMainTag.
 */
package com.jalnoren.utils.imageloader.glide;

import com.jalnoren.utils.log.KidsLogTag;

public final class ImageLogHelper {
    public static KidsLogTag getMainTag(IImageLog log) {
        return KidsLogTag.ImageLoad;
    }

    public static KidsLogTag mainTag(IImageLog log) {
        return getMainTag(log);
    }
}
