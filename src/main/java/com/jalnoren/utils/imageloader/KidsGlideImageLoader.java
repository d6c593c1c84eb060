/*
 * Loads images into ImageViews and KidsImageTarget views through Glide, and registers extra PAG
 * and SVGA decoders at startup. Each load first chooses between a still URL and an animated one.
 * It then asks KidsImageCacheUtil whether the app's own image cache holds a file for that URL, and
 * the callback loads the local file path if one exists or the URL otherwise. Loads are skipped
 * when the owning Activity is finishing or destroyed. One shared Glide listener logs timing and
 * passes success or failure to an optional KidsImageLoadCallback, and PAG support depends on
 * static flags that preloadPagView sets on a background thread.
 */
package com.jalnoren.utils.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.imageloader.glide.IImageLog;
import com.jalnoren.utils.imageloader.glide.KidsImageTarget;
import com.jalnoren.utils.imageloader.glide.pag.PagByteBufferDecoder;
import com.jalnoren.utils.imageloader.glide.pag.PagDrawable;
import com.jalnoren.utils.imageloader.glide.pag.PagDrawableTranscoder;
import com.jalnoren.utils.imageloader.glide.pag.PagFileDecoder;
import com.jalnoren.utils.imageloader.glide.pag.PagStreamDecoder;
import com.jalnoren.utils.imageloader.glide.svga.InputStreamWrapper;
import com.jalnoren.utils.imageloader.glide.svga.SvgaDrawableTranscoder;
import com.jalnoren.utils.imageloader.glide.svga.SvgaDrawableWrapper;
import com.jalnoren.utils.imageloader.glide.svga.SvgaEncoder;
import com.jalnoren.utils.imageloader.glide.svga.SvgaModelLoader;
import com.jalnoren.utils.imageloader.glide.svga.SvgaStreamDecoder;
import com.jalnoren.utils.imageloader.preload.PreloadCallback;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.jalnoren.widgets.magiciv.MagicHelper;
import com.jalnoren.widgets.pag.PagView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.opensource.svgaplayer.proto.MovieEntity;
import com.ralbetec.android.base.BBModuleManager;
import com.blankj.utilcode.util.FileUtils;
import com.ralbetec.jalnoren.core.image.ImageLoaderManager;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.libpag.PAGFile;

@SuppressWarnings("unused")
public class KidsGlideImageLoader implements IImageLog {

    /**
     * Memory-only Glide options, so they can travel with a request without entering disk cache
     * keys; the two size options default to 0 and the model option has no default.
     */
    public static Option<String> MODEL_OPTION = Option.memory("kids_image_file_model_key");
    public static Option<Integer> WIDTH_OPTION = Option.memory("kids_image_size_width_key", 0);
    public static Option<Integer> HEIGHT_OPTION = Option.memory("kids_image_size_height_key", 0);

    /**
     * Volatile because preloadPagView sets it on a background thread while isSupportPag reads it
     * on callers' threads; it stays false until a PagView has been constructed once.
     */
    public static volatile boolean enablePagView = false;

    /**
     * Null until isSupportPag first computes it in test mode, then reused for the rest of the
     * process.
     */
    private static Boolean supportPag;

    /**
     * Null until preloadPagView reads the animator scale; checkPageScale treats null as false.
     */
    private static Boolean animationScaleEnabled;

    /**
     * Shared base options; callers that add a placeholder clone it first, so this instance keeps
     * only the HIGH priority.
     */
    private static final RequestOptions DEFAULT_OPTIONS = new RequestOptions()
            .priority(Priority.HIGH);

    /**
     * Holder-class idiom: INSTANCE is created on the first call to get(), and class initialization
     * makes that creation happen once across threads.
     */
    private static final class SingletonHolder {
        private static final KidsGlideImageLoader INSTANCE = new KidsGlideImageLoader();

        static KidsGlideImageLoader getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static KidsGlideImageLoader get() {
        return SingletonHolder.getInstance();
    }

    /**
     * The work is posted through executeMain, so the registrations happen when that task runs, not
     * when init returns.
     */
    public static void init(Context context) {
        KidsThreadUtil.executeMain(() -> {
            Glide glide = Glide.get(context.getApplicationContext());
            // MemoryCategory.LOW shrinks Glide's memory cache and bitmap pool on low-end devices.
            if (UIUtil.isLowDevice()) {
                glide.setMemoryCategory(MemoryCategory.LOW);
            }

            // 注册 PAG
            final Registry registry = glide.getRegistry();
            // prepend puts the ByteBuffer decoder ahead of decoders already registered for
            // ByteBuffer data, so it is tried first, while append adds the stream and file
            // decoders after existing ones; the transcoder turns a decoded PAGFile into a
            // PagDrawable. The SVGA chain below prepends a String model loader so string models
            // reach it before Glide's built-in loaders, decodes streams to MovieEntity, and
            // registers an encoder for InputStreamWrapper data.
            registry.append(InputStream.class, PAGFile.class, new PagStreamDecoder())
                    .prepend(ByteBuffer.class, PAGFile.class, new PagByteBufferDecoder())
                    .append(File.class, PAGFile.class, new PagFileDecoder())
                    .register(PAGFile.class, PagDrawable.class, new PagDrawableTranscoder());

            // 注册 SVGA
            registry.prepend(String.class, InputStreamWrapper.class, new SvgaModelLoader.Factory())
                    .append(InputStream.class, MovieEntity.class, new SvgaStreamDecoder())
                    .register(MovieEntity.class, SvgaDrawableWrapper.class, new SvgaDrawableTranscoder())
                    .append(InputStreamWrapper.class, new SvgaEncoder());
        });
    }

    /**
     * Decides in three steps: false until preloadPagView has set enablePagView; then true outside
     * test mode; in test mode, true only when the system animator duration scale is above 0, read
     * once and cached. Example: a scale of 0 in test mode gives false for the rest of the process.
     */
    public static boolean isSupportPag() {
        if (!enablePagView) {
            return false;
        }
        if (!KidsAppUtil.isAppTestMode()) {
            return true;
        }
        if (supportPag == null) {
            supportPag = Settings.Global.getFloat(BBHelper.getAppContext().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1) > 0;
        }
        return supportPag;
    }

    /**
     * Case-insensitive extension check: "a/B.PAG" gives true and "a/b.png" gives false; null or
     * empty gives false, which lets getLoadUrl accept a null or "" animated URL.
     */
    public static boolean isSupportDynamicFile(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        final String path = filePath.toLowerCase();
        return (path.endsWith(".gif") || path.endsWith(".svga") || path.endsWith(".pag"));
    }

    /**
     * Low-end devices may decode with RGB_565, which uses two bytes per pixel instead of four and
     * has no alpha channel.
     */
    public static boolean isLoadRGB_565() {
        return UIUtil.isLowDevice();
    }

    /**
     * Synchronous disk check on the calling thread, against the MD5-named file in the app image
     * cache, not against Glide's own cache.
     */
    public static boolean hasCache(String imageUrl) {
        return KidsImageCacheUtil.getFileIsExist(imageUrl) != null;
    }

    public static File getCacheFile(String imageUrl) {
        return KidsImageCacheUtil.getFile(imageUrl);
    }

    /**
     * Empties only the app image cache directory and returns false if deletion throws; Glide's
     * caches are handled by clearDiskCache and clearMemory.
     */
    @WorkerThread
    public static boolean clearCache() {
        try {
            FileUtils.deleteAllInDir(KidsImageCacheUtil.getCachePath());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @WorkerThread
    public static void clearDiskCache(Context context) {
        try {
            // Glide requires disk cache clearing to run off the main thread; failures are only
            // printed.
            Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    public static void clearMemory(Context context) {
        try {
            Glide.get(context).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget preload of each URL with no callback; a null or empty array does nothing.
     */
    public static void preload(String... imgUrl) {
        if (imgUrl != null && imgUrl.length != 0) {
            for (String url : imgUrl) {
                PreloadImageCacheHandler.getInstance().preloadImage(url, null);
            }
        }
    }

    public static void preload(Context context, String imgUrl) {
        preload(context, imgUrl, null);
    }

    public static void preload(Context context, String imgUrl, @Nullable PreloadCallback callback) {
        preload(context, imgUrl, Priority.HIGH, callback);
    }

    /**
     * A null context reports "Context is null" to the callback and stops; otherwise the handler
     * runs the Glide preload. The two overloads above default to HIGH priority and no callback.
     */
    public static void preload(Context context, String imgUrl, Priority priority, @Nullable PreloadCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFailed("Context is null");
            }
            return;
        }

        PreloadImageCacheHandler.getInstance().preloadImageWithGlide(context, imgUrl, priority, callback);
    }

    /**
     * The animated URL wins only when reportDeviceEnable is true, it ends in .gif, .svga or .pag,
     * and, for .pag, isSupportPag is true; otherwise imgUrl is returned even if it is null.
     * Example: ("a.png", "b.pag", true) with PAG unsupported returns "a.png", while ("a.png",
     * "b.gif", true) returns "b.gif".
     */
    private String getLoadUrl(String imgUrl, String suspensionImgUrl, boolean reportDeviceEnable) {
        if (reportDeviceEnable && isSupportDynamicFile(suspensionImgUrl)) {
            // 不支持 pag 时，pag 动态图不加载
            if (isSupportPag() || !suspensionImgUrl.toLowerCase().endsWith(".pag")) {
                return suspensionImgUrl;
            }
        }

        return imgUrl;
    }

    /**
     * Glide.with(view) ties the request to the view's lifecycle. startTime is taken here, after
     * the cache lookup, so the logged cost covers queueing, fetching and decoding.
     */
    private RequestBuilder<Drawable> getRequestBuilder(View view, String path, @Nullable KidsImageLoadCallback callback) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(view).load(path);
        final long startTime = System.currentTimeMillis();
        KidsLogUtil.d(KidsLogTag.ImageLoad, "【加载】start url = %s", path);
        return requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                long cost = System.currentTimeMillis() - startTime;
                if (resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    // cost / 1000 is integer division, so 1500 ms logs as 1 and anything under a
                    // second logs as 0; only bitmap results reach this log.
                    KidsLogUtil.d(KidsLogTag.ImageLoad, "【加载】耗时(仅参考): %s, 数据源 = %s, width = %s, height = %s, url = %s bitmapConfig = %s",
                            cost / 1000, dataSource, resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), path, bitmap.getConfig());
                }
                if (callback != null) {
                    callback.onSuccess(new KidsImageLoadResult(path));
                }
                // Returning false lets Glide go on to set the resource on the target; the listener
                // only observes.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                long cost = System.currentTimeMillis() - startTime;
                if (e != null) {
                    KidsLogUtil.e(KidsLogTag.ImageLoad, "【加载】失败: %s cost: %s url = %s", Log.getStackTraceString(e.fillInStackTrace()), cost, path);
                } else {
                    KidsLogUtil.e(KidsLogTag.ImageLoad, "【加载】失败: %s cost: %s url = %s", Log.getStackTraceString(e), cost, path);
                }
                if (callback != null) {
                    // e may be null. path is the local file path whenever a cached file was used,
                    // not the original URL.
                    callback.onFailure(new KidsImageLoadException(path, e));
                }
                // Returning false lets Glide still show any error drawable set in the options.
                return false;
            }
        });
    }

    /**
     * A non-null file replaces url as the load path, and null options fall back to a clone of
     * DEFAULT_OPTIONS. A CENTER_CROP target gets centerCrop and every other scale type gets
     * fitCenter; exceptions are reported with url rather than the local path.
     */
    private void loadImageToTarget(KidsImageTarget target,
                                   String url,
                                   KidsImageLoadCallback callback,
                                   RequestOptions options,
                                   File file) {
        try {
            Context context = target.getView().getContext();
            // Non-Activity contexts always proceed; a finishing or destroyed Activity is skipped
            // without any callback.
            if (!(context instanceof Activity) || (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())) {
                String path = url;
                if (file != null) {
                    path = file.getAbsolutePath();
                }
                RequestBuilder<Drawable> requestBuilder = getRequestBuilder(target.getView(), path, callback);
                if (options == null) {
                    options = DEFAULT_OPTIONS.clone();
                }
                requestBuilder
                        .apply(target.getScaleType() == ImageView.ScaleType.CENTER_CROP ? options.centerCrop() : options.fitCenter())
                        .into(target);
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new KidsImageLoadException(url, e));
            }
        }
    }

    /**
     * 加载指定 view
     */
    public void loadImage(ImageView view, int resId) {
        // Resource IDs go straight to ImageLoaderManager, bypassing the cache lookup and the
        // logging listener.
        ImageLoaderManager.getInstance().loadImage(view, resId, null);
    }

    /**
     * 加载图片
     *
     * @param view    控件实例
     * @param imgUrl  图片地址
     */
    public void loadImage(ImageView view, String imgUrl) {
        loadImage(view, imgUrl, null);
    }

    public void loadImage(ImageView view, String imgUrl, String suspensionImgUrl) {
        loadImage(view, imgUrl, suspensionImgUrl, 0);
    }

    /**
     * 加载图片（默认加载动态图，根据情况展示 placeholder）
     *
     * @param view                控件实例
     * @param imgUrl              普通图片地址
     * @param suspensionImgUrl    动态图地址
     * @param placeholderDrawable 默认的占位图
     */
    public void loadImage(ImageView view, final String imgUrl, final String suspensionImgUrl, int placeholderDrawable) {
        loadImage(view, imgUrl, suspensionImgUrl, placeholderDrawable, true);
    }

    /**
     * 加载图片，可控制是否加载动态图
     *
     * @param view                控件实例
     * @param imgUrl              普通图片地址
     * @param suspensionImgUrl    动态图地址
     * @param placeholderDrawable 默认的占位图
     * @param reportDeviceEnable  是否加载动态图
     */
    public void loadImage(ImageView view, String imgUrl, String suspensionImgUrl, int placeholderDrawable, boolean reportDeviceEnable) {
        // A placeholder of 0 means none, so options stay null and the final overload uses
        // DEFAULT_OPTIONS; otherwise the same resource serves as both placeholder and error image.
        RequestOptions options = placeholderDrawable == 0 ? null : DEFAULT_OPTIONS.clone().placeholder(placeholderDrawable).error(placeholderDrawable);
        loadImage(view, imgUrl, suspensionImgUrl, reportDeviceEnable, options);
    }

    public void loadImage(ImageView view, String imgUrl, String suspensionImgUrl, boolean reportDeviceEnable, @Nullable RequestOptions options) {
        loadImage(view, imgUrl, suspensionImgUrl, reportDeviceEnable, options, null);
    }

    /**
     * The cache lookup finishes later, so the view's Activity state is checked only when its
     * result arrives. No transform is added here; into(view) lets Glide derive scaling from the
     * ImageView's scale type.
     */
    public void loadImage(ImageView view, String imgUrl, @Nullable String suspensionImgUrl, boolean reportDeviceEnable, @Nullable RequestOptions options, @Nullable KidsImageLoadCallback callback) {
        if (view == null) {
            return;
        }
        final String $imgUrl = getLoadUrl(imgUrl, suspensionImgUrl, reportDeviceEnable);
        KidsImageCacheUtil.getFileIsExist($imgUrl, file -> {
            try {
                Context context = view.getContext();
                if (!(context instanceof Activity) || (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())) {
                    String url = $imgUrl;
                    if (file != null) {
                        url = file.getAbsolutePath();
                    }
                    RequestBuilder<Drawable> requestBuilder = getRequestBuilder(view, url, callback);
                    if (options != null) {
                        requestBuilder.apply(options).into(view);
                    } else {
                        requestBuilder.apply(DEFAULT_OPTIONS).into(view);
                    }
                }
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e, false);
                if (callback != null) {
                    callback.onFailure(new KidsImageLoadException($imgUrl, e));
                }
            }
        });
    }

    public void loadImage(KidsImageTarget target, String imgUrl) {
        // The cast selects the String overload, so null is taken as the animated URL and not as
        // the callback.
        loadImage(target, imgUrl, (String) null);
    }

    public void loadImage(KidsImageTarget target, String imgUrl, int placeholderSrc) {
        loadImage(target, imgUrl, null, placeholderSrc);
    }

    public void loadImage(KidsImageTarget target, String imgUrl, @Nullable KidsImageLoadCallback callback) {
        // With a null animated URL, getLoadUrl always returns imgUrl, whatever isDeviceEnable
        // reports.
        loadImage(target, imgUrl, null, MagicHelper.getInstance().isDeviceEnable(), null, callback);
    }

    public void loadImage(KidsImageTarget target, String imgUrl, int placeholderSrc, @Nullable KidsImageLoadCallback callback) {
        RequestOptions options = placeholderSrc == 0 ? null : DEFAULT_OPTIONS.clone().placeholder(placeholderSrc).error(placeholderSrc);
        // "" is not a dynamic file, so imgUrl is always loaded and the true flag has no effect.
        loadImage(target, imgUrl, "", true, options, callback);
    }

    /**
     * 加载图片（根据设备情况决定是否加载动态图）
     *
     * @param target           控件实例
     * @param imgUrl           普通图片地址
     * @param suspensionImgUrl 动态图地址
     */
    public void loadImage(KidsImageTarget target, String imgUrl, @Nullable String suspensionImgUrl) {
        loadImage(target, imgUrl, suspensionImgUrl, 0, MagicHelper.getInstance().isDeviceEnable());
    }

    public void loadImage(KidsImageTarget target, String imgUrl, @Nullable String suspensionImgUrl, int placeholderDrawable) {
        loadImage(target, imgUrl, suspensionImgUrl, placeholderDrawable, MagicHelper.getInstance().isDeviceEnable());
    }

    public void loadImageThemeList(KidsImageTarget target,
                                   String imgUrl,
                                   @Nullable String suspensionImgUrl,
                                   int placeholderDrawable,
                                   @Nullable KidsImageLoadCallback callback) {
        RequestOptions options = placeholderDrawable == 0 ? null : DEFAULT_OPTIONS.clone().placeholder(placeholderDrawable).error(placeholderDrawable);
        // RGB_565 is applied only when a placeholder is given; with placeholderDrawable 0, options
        // stay null and loadImageToTarget uses the default format.
        if (options != null && isLoadRGB_565()) {
            options = options.format(DecodeFormat.PREFER_RGB_565);
        }
        loadImage(target, imgUrl, suspensionImgUrl, MagicHelper.getInstance().isDeviceEnable(), options, callback);
    }

    /**
     * 加载图片，可控制是否加载动态图
     *
     * @param target              控件实例
     * @param imgUrl              普通图片地址
     * @param suspensionImgUrl    动态图地址
     * @param placeholderDrawable 默认的占位图
     * @param reportDeviceEnable  是否加载动态图
     */
    public void loadImage(KidsImageTarget target, String imgUrl, @Nullable String suspensionImgUrl, int placeholderDrawable, boolean reportDeviceEnable) {
        RequestOptions options = placeholderDrawable == 0 ? null : DEFAULT_OPTIONS.clone().placeholder(placeholderDrawable).error(placeholderDrawable);
        loadImage(target, imgUrl, suspensionImgUrl, reportDeviceEnable, options);
    }

    /**
     * 加载图片，可控制缩放类型、默认图、是否加载动态图等参数
     *
     * @param target    控件实例
     * @param imgUrl    普通图片地址
     * @param thumbUrl  动态图地址
     * @param isPagSafe 是否加载动态图
     * @param options   配置图片加载参数
     */
    public void loadImage(KidsImageTarget target, String imgUrl, @Nullable String thumbUrl, boolean isPagSafe, @Nullable RequestOptions options) {
        loadImage(target, imgUrl, thumbUrl, isPagSafe, options, null);
    }

    public void loadImage(KidsImageTarget target, String imgUrl, @Nullable String thumbUrl, boolean isPagSafe, @Nullable RequestOptions options, @Nullable KidsImageLoadCallback callback) {
        // A null target returns at once, without calling the callback.
        if (target == null) {
            return;
        }
        final String $imgUrl = getLoadUrl(imgUrl, thumbUrl, isPagSafe);

        // In test mode only, a toast warns when a .pag path will be drawn into a View using a
        // software layer; the load still goes ahead.
        if (KidsAppUtil.isAppTestMode()) {
            if (!TextUtils.isEmpty($imgUrl) &&
                    $imgUrl.toLowerCase().endsWith(".pag") &&
                    target instanceof View &&
                    ((View) target).getLayerType() == View.LAYER_TYPE_SOFTWARE) {
                KidsToastUtil.showToastShort("Pag可能加载失败，请检查是否打开软件加速功能");
            }
        }
        // The lookup result arrives later through executeMain, and loadImageToTarget then gets the
        // chosen URL plus the cached file or null.
        KidsImageCacheUtil.getFileIsExist($imgUrl, file -> loadImageToTarget(target, $imgUrl, callback, options, file));
    }

    /**
     * Runs on a background thread named "InitPagSo". A PagView is constructed before enablePagView
     * is set, so isSupportPag stays false until that constructor returns. The animator scale is
     * then stored: 0.5 gives animationScaleEnabled true and closes MagicHelper's draw animation,
     * while 0 gives false and also closes it.
     */
    public static void preloadPagView() {
        KidsThreadUtil.executeMore(() -> {
            new PagView(BBModuleManager.getContext());
            KidsGlideImageLoader.enablePagView = true;
            KidsPagViewHelper.loadGuidePagView();

            float scale = Settings.Global.getFloat(BBHelper.getAppContext().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1);

            KidsGlideImageLoader.animationScaleEnabled = scale > 0;
            MagicHelper.getInstance().setCloseDrawAnim(scale < 1);
        }, "InitPagSo");
    }

    public static boolean checkPageScale() {
        // Returns false until preloadPagView has stored a value.
        return (Boolean) ObjectDefaults.firstNonNull(animationScaleEnabled, false);
    }
}
