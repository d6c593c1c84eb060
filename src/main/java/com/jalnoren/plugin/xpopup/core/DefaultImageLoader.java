/*
 * Loads URL images into ImageViews with Glide, tying each request to the view through
 * Glide.with(imageView).
 */
package com.jalnoren.plugin.xpopup.core;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 默认图片加载：Glide，失败或加载中显示默认图
 */
public class DefaultImageLoader implements PopupImageLoader {

    @Override
    public void load(ImageView imageView, String url) {
        // Without a default resource, nothing is shown while loading or after a failure.
        Glide.with(imageView).load(url).into(imageView);
    }

    @Override
    public void load(ImageView imageView, String url, int defaultResId) {
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId))
                .into(imageView);
    }
}
