package com.jalnoren.utils.imageloader.preload;

import java.io.File;

/**
 * Outcome of preloading an image into the image file cache; called on the main thread.
 */
public interface PreloadCallback {

    void onSuccess(String url, File file);

    void onFailed(String msg);
}
