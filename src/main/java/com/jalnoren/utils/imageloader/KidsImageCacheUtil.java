/*
 * Maps image URLs to files in an app-owned "image_cache" directory, naming each file by the MD5
 * hex of its URL. It checks whether such a file exists either synchronously or through a callback.
 * The callback form checks on a background thread and posts the result back with executeMain.
 */
package com.jalnoren.utils.imageloader;

import android.content.Context;
import android.net.http.HttpResponseCache;

import com.jalnoren.service.api.base.ModuleCallBack;
import com.jalnoren.utils.KidsFileUtils;
import com.jalnoren.utils.KidsPathHelper;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;

/**
 * describe：图片磁盘缓存文件夹路径
 */
public class KidsImageCacheUtil {

    private static String cachePath;

    private KidsImageCacheUtil() {
    }

    public static void init(Context context) {
    }

    /**
     * Resolved on first use and then kept for later calls.
     */
    public static String getCachePath() {
        if (cachePath == null) {
            cachePath = KidsFileUtils.getExternalFileDir("image_cache");
        }
        return cachePath;
    }

    public static File getFile(String imgUrl) {
        // Every URL yields a fixed 32-character hex name, so URLs with slashes or query strings
        // still become one flat file name.
        final String cacheName = EncryptUtils.encryptMD5ToString(imgUrl);
        return new File(getCachePath(), cacheName);
    }

    /**
     * Only tests exists(), unlike the callback form, which also requires a regular file.
     */
    public static File getFileIsExist(String imgUrl) {
        final File file = getFile(imgUrl);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public static void getFileIsExist(String imgUrl, ModuleCallBack<File> back) {
        // Glide asset paths skip the disk lookup and get null at once on the caller's thread.
        if (KidsPathHelper.isGlideAssetFile(imgUrl)) {
            back.onResult(null);
            return;
        }
        KidsThreadUtil.executeMore(() -> {
            File file = getFile(imgUrl);
            if (file.exists() && file.isFile()) {
                KidsThreadUtil.executeMain(() -> back.onResult(file));
            } else {
                KidsThreadUtil.executeMain(() -> back.onResult(null));
            }
        }, "KidsImageCacheUtil#getFileIsExist");
    }

    private static void initHttpResponseCache(Context context) {
        try {
            File httpCacheDir = new File(context.getCacheDir(), "httpCache");
            if (!httpCacheDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                httpCacheDir.mkdirs();
            }

            // The cap is 1024 * 1024 * 128 = 134,217,728 bytes (128 MiB); install failures are
            // logged, not thrown.
            HttpResponseCache.install(httpCacheDir, 1024 * 1024 * 128);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }
}
