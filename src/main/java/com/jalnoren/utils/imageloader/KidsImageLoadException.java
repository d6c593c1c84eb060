package com.jalnoren.utils.imageloader;

import androidx.annotation.Nullable;

/**
 * A failed image load: the url and the reason (Glide's GlideException or any other error; may
 * be null).
 */
public class KidsImageLoadException extends Exception {

    public final String url;

    public KidsImageLoadException(String url, @Nullable Throwable cause) {
        super("load failed: " + url, cause);
        this.url = url;
    }
}
