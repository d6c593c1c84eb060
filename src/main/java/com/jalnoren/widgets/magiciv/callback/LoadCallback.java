package com.jalnoren.widgets.magiciv.callback;

/**
 * Result of loading an SVGA into a MagicImageView.
 */
public interface LoadCallback {
    void onSuccess(String url);

    void onFail(String url);
}
