package com.jalnoren.utils.imageloader;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;

/**
 * A failed image load: the url and Glide's reason (may be null).
 */
public class KidsImageLoadException extends Exception {

    public final String url;

    public KidsImageLoadException(String url, @Nullable GlideException cause) {
        super("load failed: " + url, cause);
        this.url = url;
    }
}
