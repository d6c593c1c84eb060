package com.jalnoren.utils.imageloader.glide.svga;

import java.io.InputStream;

/**
 * Gives the SVGA byte stream its own type in Glide's registry, so the SVGA loader and encoder
 * don't take over plain InputStream loads.
 */
public class InputStreamWrapper {

    public final InputStream is;

    public InputStreamWrapper(InputStream is) {
        this.is = is;
    }
}
