/*
 * Loads an image URL into an ImageView, optionally with a drawable resource as fallback.
 */
package com.jalnoren.plugin.xpopup.core;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * 弹框内的图片加载
 */
public interface PopupImageLoader {
    void load(ImageView imageView, String url);

    void load(ImageView imageView, String url, @DrawableRes int defaultResId);
}
