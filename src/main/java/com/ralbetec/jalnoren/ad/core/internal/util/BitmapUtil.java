/*
 * Loads a Bitmap from the app's assets, given either a plain asset path or an android_asset file
 * URL.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 位图工具
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * @param path assets 下的路径，可带 "file:///android_asset/" 前缀
     * @return 解码失败返回 null
     */
    public static Bitmap getBitmapFromAssets(Context context, String path) {
        String assetPath = path.startsWith("file:///android_asset/") ? path.substring("file:///android_asset/".length()) : path;
        // try-with-resources closes the stream on success and on failure; open or decode
        // exceptions are logged and give null, and decodeStream may itself return null.
        try (InputStream inputStream = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            LogUtil.e(() -> "getBitmapFromAssets " + path, e);
            return null;
        }
    }
}
