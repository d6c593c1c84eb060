/*
 * Static entry points for showing, preloading and caching images. ImageView loads first ask the
 * app's own file cache (KidsImageCacheUtil) whether the url is stored locally, and pass either
 * that local path or the url to ImageLoaderManager. Preloads go to PreloadImageCacheHandler, whose
 * executor also runs arbitrary tasks passed to executeMore. The synchronous preload downloads
 * through Glide and moves the file to the path the file cache maps the url to. The cache helpers
 * measure and clear two separate stores: the app's own cache directory, and Glide's disk and
 * memory caches.
 */
package com.jalnoren.utils.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.jalnoren.utils.imageloader.preload.PreloadCallback;
import com.jalnoren.utils.imageloader.preload.PreloadResult;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.widgets.magiciv.MagicHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralbetec.jalnoren.core.image.ImageLoaderManager;
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener;
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 图片加载工具类
 */
public class KidsImageLoader {

    /**
     * Private constructor, because every member is static.
     */
    private KidsImageLoader() {
    }

    /**
     * 方法描述：判断是否为 svga 资源，若是且未缓存则触发预加载
     * @param strUrl            加载资源路径
     * @return 是否为 svga 资源
     */
    private static boolean checkSvgaFileLoad(String strUrl) {
        // Stays false for empty urls and for urls whose lower-cased form does not end in ".svga",
        // so "a.SVGA" counts while "a.svga?x=1" does not.
        boolean isSvga = false;
        String svgaSuffix = ".svga";
        if (!TextUtils.isEmpty(strUrl) && strUrl.toLowerCase().endsWith(svgaSuffix) && !TextUtils.isEmpty(strUrl) && strUrl.toLowerCase().endsWith(svgaSuffix)) {
            isSvga = true;
            // An svga that is not cached yet is queued for preload with no callback, and the
            // method still reports true; a cached one returns true at once.
            if (!PreloadImageCacheHandler.getInstance().getSvgaFileCache(strUrl)) {
                PreloadImageCacheHandler.getInstance().preloadImage(strUrl, null);
            } else {
                return true;
            }
        }

        return isSvga;
    }

    /**
     * 描述：清空本地磁盘缓存中的图片
     */
    @WorkerThread
    public static boolean clearCache() {
        // Deletes only the contents of the app's own cache directory, not Glide's caches; any
        // exception gives false instead of propagating.
        try {
            FileUtils.deleteAllInDir(KidsImageCacheUtil.getCachePath());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clearing Glide's disk cache does blocking file work, hence the worker thread; failures are
     * only printed.
     */
    @WorkerThread
    public static void clearDiskCache(Context context) {
        try {
            Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide's memory clear must run on the main thread; together with clearDiskCache it empties
     * both Glide layers.
     */
    @MainThread
    public static void clearMemoryCache(Context context) {
        try {
            Glide.get(context).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the task on the executor shared with PreloadImageCacheHandler, so long tasks here can
     * delay queued preloads.
     */
    public static void executeMore(Runnable runnable) {
        getThreadPool().execute(runnable);
    }

    /**
     * 描述：由 Context 对象中找出 Activity 对象
     */
    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers recursively until an Activity appears; an application or
        // service context gives null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            return findActivity(contextWrapper.getBaseContext());
        }
        return null;
    }

    /**
     * Returns the path the file cache maps this url to; the file may not exist yet, which is why
     * preloadSync checks exists().
     */
    public static File getCacheFile(String url) {
        return KidsImageCacheUtil.getFile(url);
    }

    /**
     * 描述：获取 ImageLoader 所占用的图片缓存大小
     */
    public static long getCacheSize() {
        // Sums the sizes in the app's own cache directory recursively; Glide's disk cache is
        // measured separately by getDiskCacheSize.
        String cachePath = KidsImageCacheUtil.getCachePath();
        File cacheFile = new File(cachePath);
        return getCacheSize(cacheFile);
    }

    public static long getDiskCacheSize(Context context) {
        // Glide's default internal disk cache folder under the app cache directory.
        File diskCacheFile = new File(context.getCacheDir(), "image_manager_disk_cache");
        return FileUtils.getLength(diskCacheFile);
    }

    private static ExecutorService getThreadPool() {
        return PreloadImageCacheHandler.getInstance().getPreloadExecutor();
    }

    /**
     * Resource-id loads skip the Activity and file-cache checks and go straight to
     * ImageLoaderManager.
     */
    public static void load(ImageView imageView, int resId) {
        load(imageView, resId, null);
    }

    public static void load(ImageView imageView, int resId, @Nullable ImageLoadConfig config) {
        ImageLoaderManager.getInstance().loadImage(imageView, resId, config);
    }

    public static void load(ImageView imageView, String url) {
        load(imageView, url, null);
    }

    public static void load(ImageView imageView, String url, @Nullable ImageLoadConfig config) {
        load(imageView, url, config, null);
    }

    /**
     * 描述：加载原图（提供加载监听）
     */
    public static void load(ImageView imageView, String url, @Nullable ImageLoadConfig config, @Nullable ImageLoaderListener listener) {
        // Loads into views of a destroyed Activity are dropped silently, so the listener is never
        // called for them.
        Activity activity = findActivity(imageView.getContext());
        if (activity != null && activity.isDestroyed()) {
            return;
        }

        // Copies the caller's options into a fresh builder, so the format flags can be overridden
        // below without changing the caller's config object.
        ImageLoadConfig.Builder configBuilder = new ImageLoadConfig.Builder();
        if (config != null) {
            configBuilder.setPlaceHolderResId(config.getPlaceHolderResId());
            configBuilder.setAsBitmap(config.isAsBitmap());
            configBuilder.setAsDrawable(config.isAsDrawable());
            configBuilder.setAsGif(config.isAsGif());
            configBuilder.setAsSvg(config.isAsSvg());
            configBuilder.setAsWebp(config.isAsWebp());
            configBuilder.setBlur(config.isBlur());
            configBuilder.setCropCircle(config.isCropCircle());
            configBuilder.setCropType(config.getCropType());
            configBuilder.setCrossDuration(config.getCrossDuration());
            configBuilder.setDiskCacheStrategy(config.getDiskCache());
            configBuilder.setErrorResId(config.getErrorResId());
            configBuilder.setGrayscale(config.isGrayscale());
            configBuilder.setPriority(config.getPriority());
            configBuilder.setRotate(config.isRotate());
            configBuilder.setRoundingRadius(config.getRoundingRadius());
            configBuilder.setRotateDegree(config.getRotateDegree());
            configBuilder.setRoundedDirection(config.getRoundedDirection());
            configBuilder.setSize(config.getSize());
            configBuilder.setTag(config.getTag());
            configBuilder.setSkipMemoryCache(config.isSkipMemoryCache());
            configBuilder.setThumbnail(config.getThumbnail());
            configBuilder.setThumbnailUrl(config.getThumbnailUrl());
            configBuilder.setRoundedCorners(config.isRoundedCorners());
            configBuilder.setRoundedCornerRadius(config.getRoundedCornerRadius());
            configBuilder.setCrossFade(config.isCrossFade());
        }
        try {
            // 先判断本地路径是否存在对应资源
            KidsImageCacheUtil.getFileIsExist(url, cacheFile -> {
                // A cached local file wins over the remote url: on a hit the absolute local path
                // is loaded instead of the http address.
                String realLoadUrl = cacheFile != null ? cacheFile.getAbsolutePath() : url;

                // 设备支持且为 gif 时以 Gif 方式加载，否则使用 Drawable 加载方式
                String lowerCaseUrl = url.toLowerCase();
                // The suffix is checked on the original url, not on the cached path. Gifs get the
                // gif path only when MagicHelper reports the device enabled; otherwise they load
                // as plain drawables.
                if (MagicHelper.getInstance().isDeviceEnable() && lowerCaseUrl.endsWith("gif")) {
                    configBuilder.setAsDrawable(false);
                    configBuilder.setAsGif(true);
                    configBuilder.setAsSvg(false);
                    configBuilder.setAsWebp(false);
                    ImageLoaderManager.getInstance().loadGif(imageView, realLoadUrl, configBuilder.build(), listener);
                } else {
                    configBuilder.setAsDrawable(true);
                    configBuilder.setAsGif(false);
                    configBuilder.setAsSvg(false);
                    configBuilder.setAsWebp(false);
                    ImageLoaderManager.getInstance().loadImage(imageView, realLoadUrl, configBuilder.build(), listener);
                }
            });
        } catch (Exception e) {
            // If the cache lookup throws, the original url is loaded with the caller's config,
            // without the format overrides.
            ImageLoaderManager.getInstance().loadImage(imageView, url, config, listener);
            KidsLogUtil.printStackTrace(e);
        }
    }

    /**
     * 描述：移动文件，如果失败，使用复制的方式将文件复制过去
     *
     * @param srcFile 源文件
     * @param desFile 目标文件路径
     * @return 移动是否成功
     */
    private static boolean moveFile(File srcFile, File desFile) {
        // Missing parent directories are created first, because renameTo fails when the target
        // directory does not exist.
        File parentFile = desFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        // renameTo can fail, for example across filesystems, so FileUtils.moveFile is tried as the
        // fallback.
        boolean result = srcFile.renameTo(desFile);
        if (!result) {
            result = FileUtils.moveFile(srcFile, desFile, null);
        }
        return result;
    }

    /**
     * The urls are only queued, with no context or callback; a null or empty array does nothing.
     */
    public static void preload(String... urls) {
        if (urls == null || urls.length == 0) {
            return;
        }
        for (String url : urls) {
            PreloadImageCacheHandler.getInstance().preloadImage(url, null);
        }
    }

    public static void preload(Context context, String url) {
        preload(context, url, null);
    }

    public static void preload(Context context, String url, @Nullable PreloadCallback callback) {
        // The default priority is HIGH.
        preload(context, url, Priority.HIGH, callback);
    }

    public static void preload(Context context, String url, Priority priority, @Nullable PreloadCallback callback) {
        // A null context is reported through the callback instead of throwing.
        if (context == null) {
            if (callback != null) {
                callback.onFailed("Context is null");
            }
            return;
        }
        PreloadImageCacheHandler.getInstance().preloadImageWithGlide(context, url, priority, callback);
    }

    public static PreloadResult preloadSync(Context context, String url) {
        // A timeout of 0 selects the 10-second default in preloadSync.
        return preloadSync(context, url, 0);
    }

    @WorkerThread
    public static PreloadResult preloadSync(Context context, String url, int timeout) {
        // Every path returns this object; success stays false unless it is set, and setErrorMsg
        // records why.
        PreloadResult result = new PreloadResult();
        if (context == null) {
            result.setErrorMsg("Context is null");
            return result;
        }
        if (StringUtils.isEmpty(url)) {
            result.setErrorMsg("Url is empty");
            return result;
        }
        try {
            File cacheFile = KidsImageCacheUtil.getFile(url);
            // Files that are already cached return at once, without a network request.
            if (cacheFile.exists()) {
                result.setFile(cacheFile);
                result.setSuccess(true);
                return result;
            }
            // downloadOnly yields Glide's cached source file, and IMMEDIATE priority places this
            // request ahead of lower-priority ones.
            RequestBuilder<File> builder = Glide.with(context).downloadOnly().priority(Priority.IMMEDIATE).load(url);
            FutureTarget<File> futureTarget;
            // The timeout is in milliseconds, and 0 or a negative value becomes 10000, so
            // preloadSync(ctx, url) waits up to 10 s.
            if (timeout > 0) {
                futureTarget = builder.timeout(timeout).submit();
            } else {
                futureTarget = builder.timeout(10000).submit();
            }
            // get() blocks until the download finishes or fails; the file is then moved out of
            // Glide's cache to the path getFile returns.
            if (moveFile(futureTarget.get(), cacheFile)) {
                result.setFile(cacheFile);
                result.setSuccess(true);
                return result;
            } else {
                result.setErrorMsg("renameTo failed");
                return result;
            }
        } catch (Exception e) {
            // Timeouts, interruption and download errors all end here with the exception message,
            // which may be null.
            result.setErrorMsg(e.getMessage());
            result.setSuccess(false);
            return result;
        }
    }

    /**
     * 描述：递归处理文件并且计算大小
     *
     * @param root 待处理的文件
     * @return 文件大小
     */
    private static long getCacheSize(File root) {
        // A root that does not exist counts as 0.
        long size = 0;
        if (root.exists()) {
            try {
                if (root.isDirectory()) {
                    File[] files = root.listFiles();
                    // listFiles returns null on an I/O error or when the directory cannot be read;
                    // that case counts as empty.
                    if (files == null) {
                        return 0;
                    } else {
                        for (File file : files) {
                            // Nested directories recurse, so a directory holding a 3 KB file and a
                            // subdirectory with a 2 KB file gives 5 KB.
                            size += file.isDirectory() ? getCacheSize(file) : file.length();
                        }
                    }
                } else {
                    size = root.length();
                }
            } catch (Exception e) {
                // An exception partway through keeps the partial sum counted so far.
                e.printStackTrace();
            }
        }
        return size;
    }

}
