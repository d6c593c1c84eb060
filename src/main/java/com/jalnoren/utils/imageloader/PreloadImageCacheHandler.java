/*
 * Prefetches remote images into per-URL cache files so that later loads can read them from disk.
 * The two preload entry points return at once for an empty URL or an existing cache file.
 * Otherwise they register the URL in a shared in-flight list, so a second request for the same URL
 * fails instead of starting a duplicate download. All work runs on one background pool that also
 * drives OkHttp's dispatcher, Glide's blocking waits, HTTP-cache copies and SVGA parsing. Callback
 * results are always posted to the main thread.
 */
package com.jalnoren.utils.imageloader;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.imageloader.preload.PreloadCallback;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.ThreadFactoryBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ralbetec.android.base.BBModuleManager;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CacheResponse;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Description：图片缓存管理
 */
public final class PreloadImageCacheHandler {

    private static final String TAG = "ImagePreload";
    /**
     * svga图片的后缀
     */
    private static final String SVGA_EXT = ".svga";

    /**
     * 正在下载的url
     */
    private final ArrayList<String> mPreloadDownloadUrls = new ArrayList<>();
    /**
     * 异步线程池
     */
    private final ExecutorService mPreloadCacheExecutor;
    /**
     * 切换主线程
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * 线程工厂
     */
    private final ThreadFactory mThreadFactory =
            new ThreadFactoryBuilder().setUncaughtExceptionHandler((t, e) -> {
                        // Any exception that escapes a pool task ends up here and is only logged
                        // with the thread's name; pool threads are named with an increasing index.
                        Timber.tag(TAG).i(
                                "【图片预加载】线程：t = %s, error.message = %s",
                                t.getName(), e.getMessage());
                        KidsLogUtil.printStackTrace(e);
                    })
                    .setNameFormat("kids-preimage-%d")
                    .build();

    /**
     * Built with a dispatcher over the preload pool, so enqueued OkHttp calls run on the same
     * background threads as the other preload tasks.
     */
    private final OkHttpClient mOkHttpClient;

    private PreloadImageCacheHandler() {
        // With no core threads and a SynchronousQueue, each task starts at once on an idle thread
        // or a new one and is never queued; threads idle for 60 seconds exit.
        mPreloadCacheExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS, new SynchronousQueue<>(), mThreadFactory) {

            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                // This runs on the worker thread before every task and resets it to background
                // priority, which also undoes the raise a HIGH-priority Glide task makes on a
                // reused thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                super.beforeExecute(t, r);
            }
        };

        Dispatcher dispatcher = new Dispatcher(mPreloadCacheExecutor);
        // Only the 10-second connect timeout is set here; every other client setting is OkHttp's
        // default.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .build();
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen exactly once across threads.
     */
    private static class SingletonHolder {

        private static final PreloadImageCacheHandler INSTANCE =
                new PreloadImageCacheHandler();
    }

    /**
     * Creating the instance starts no threads, because the pool has zero core threads until the
     * first task is executed.
     */
    public static PreloadImageCacheHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void addPreloadLoading(String itemUrl) {
        synchronized (mPreloadDownloadUrls) {
            mPreloadDownloadUrls.add(itemUrl);
        }
    }

    /**
     * indexOf compares with equals, so only an exactly identical URL string (same case and query)
     * counts as in flight.
     */
    private boolean checkInLoading(String itemUrl) {
        synchronized (mPreloadDownloadUrls) {
            final int indexInCache = mPreloadDownloadUrls.indexOf(itemUrl);
            if (indexInCache >= 0) {
                Timber.tag(TAG).i("【图片预加载】预加载图片 >> 预缓存队列中"
                        + "已经在缓存：%s", itemUrl);
                return true;
            }
            return false;
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first match, which is enough because each add is
     * guarded by a check under the same lock, so a URL appears at most once.
     */
    private void removeInLoading(String itemUrl) {
        synchronized (mPreloadDownloadUrls) {
            mPreloadDownloadUrls.remove(itemUrl);
        }
    }

    /**
     * 获取图片的缓存文件
     */
    public File getPreloadFile(String itemUrl) {
        // Existence of this file is the only "already cached" test in preloadImage and
        // preloadImageWithGlide.
        return KidsImageCacheUtil.getFile(itemUrl);
    }

    /**
     * svga图片是否已缓存
     */
    public boolean getSvgaFileCache(String itemUrl) {
        // Returns true only when the preload cache file exists; the HTTP response cache is not
        // consulted.
        return getPreloadFile(itemUrl).exists();
    }

    /**
     * svga图片httpCache
     */
    public boolean getSvgaHttpCache(String itemUrl) {
        // Any exception, such as a malformed URL from URI.create or a null result from
        // getInstalled when no HttpResponseCache is installed, makes this return false.
        try {
            URI uri = URI.create(itemUrl);
            HttpResponseCache httpResponseCache = HttpResponseCache.getInstalled();
            CacheResponse cacheResponse = httpResponseCache.get(uri, "GET", null);
            if (cacheResponse != null) {
                InputStream body = cacheResponse.getBody();
                if (body != null) {
                    // The body is only probed for presence, so it is closed right away.
                    body.close();
                    return true;
                }
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * 获取预缓存线程池
     */
    public ExecutorService getPreloadExecutor() {
        // Work submitted through this shares threads, and the per-task background priority, with
        // the preload downloads.
        return mPreloadCacheExecutor;
    }


    /**
     * okhttp方式预加载
     *
     * @param itemUrl  图片地址
     * @param callback 回调
     */
    public void preloadImage(String itemUrl, @Nullable PreloadCallback callback) {
        //1.检查
        if (StringUtils.isEmpty(itemUrl)) {
            Timber.tag(TAG).w("【图片预加载】预加载图片 >> url 为空");
            postCallbackFailedInMain(callback, "缓存url为空");
            return;
        }

        //2.检查文件缓存
        File cacheFile = getPreloadFile(itemUrl);
        if (cacheFile.exists()) {
            Timber.tag(TAG).i("【图片预加载】预加载图片 >> 文件：%s 已存在, 无需再次加载",
                    cacheFile.getAbsolutePath());
            if (callback != null) {
                // Even a cache hit goes through the main handler, so the callback always runs on
                // the main thread.
                mMainHandler.post(() -> callback.onSuccess(itemUrl, cacheFile));
            }
            return;
        }

        //3.检查是否正在加载
        synchronized (mPreloadDownloadUrls) {
            // checkInLoading and addPreloadLoading lock the same list again, and the monitor is
            // reentrant. Holding it across both makes check-then-mark one step, so of two
            // concurrent requests for one URL only one proceeds and the other gets the "already
            // downloading" failure.
            if (checkInLoading(itemUrl)) {
                Timber.tag(TAG).i("【图片预加载】预加载图片 >> 预缓存队列中"
                        + "已经在缓存：%s", itemUrl);
                postCallbackFailedInMain(callback, "已经在缓存下载中了");
                return;
            }
            addPreloadLoading(itemUrl);
        }
        Timber.tag(TAG).i("【图片预加载】预加载图片 >> 正在加载图片："
                + "%s", itemUrl);

        //4.如果是svga图片，检查是否已有httpcaChe
        if (itemUrl.toLowerCase().endsWith(SVGA_EXT)) {
            try {
                URI uri = URI.create(itemUrl);
                HttpResponseCache httpResponseCache = HttpResponseCache.getInstalled();
                CacheResponse cacheResponse = httpResponseCache.get(uri, "GET", null);
                // On a hit no download starts, and copyHttpCache2CacheDir clears the in-flight
                // mark set above when its copy ends.
                if (cacheResponse != null && cacheResponse.getBody() != null) {
                    Timber.tag(TAG).i("【图片预加载】预加载svga图片"
                            + " >> 检查到存在Http缓存中，不继续加载，"
                            + "将http缓存拷贝到文件缓存中");
                    copyHttpCache2CacheDir(cacheResponse, cacheFile,
                            itemUrl, callback);
                    return;
                }
            } catch (Exception e) {
                // Errors in the cache lookup are only logged, and control falls through to a
                // normal network download.
                KidsLogUtil.printStackTrace(e);
            }
        }

        //5.真正开始下载
        downloadImage(itemUrl, cacheFile, callback);
    }

    /**
     * Glide下载
     */
    public void preloadImageWithGlide(Context ctx,
                                      String itemUrl,
                                      Priority priority,
                                      @Nullable PreloadCallback callback) {
        //1.检查
        if (StringUtils.isEmpty(itemUrl)) {
            Timber.tag(TAG).w("【图片预加载】预加载图片(Glide) >> url 为空");
            postCallbackFailedInMain(callback, "缓存url为空");
            return;
        }

        //2.检查文件缓存
        File cacheFile = getPreloadFile(itemUrl);
        if (cacheFile.exists()) {
            Timber.tag(TAG).i("【图片预加载】预加载图片(Glide) >> 文件：%s 已存在,"
                    + " 无需再次加载", cacheFile.getAbsolutePath());
            if (callback != null) {
                mMainHandler.post(() -> callback.onSuccess(itemUrl, cacheFile));
            }
            return;
        }

        //3.检查是否正在加载
        synchronized (mPreloadDownloadUrls) {
            if (checkInLoading(itemUrl)) {
                postCallbackFailedInMain(callback, "已经在缓存下载中了");
                return;
            }
            addPreloadLoading(itemUrl);
        }
        Timber.tag(TAG).i("【图片预加载】预加载图片(Glide) >> 正在加载图片："
                + "%s", itemUrl);

        //4.真正开始下载
        mPreloadCacheExecutor.execute(() -> {
            //4.1.根据优先级调整线程优先级
            if (priority == Priority.HIGH) {
                // This raise lasts only for this task, because beforeExecute resets the thread to
                // background before its next task.
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            }
            // submit().get() blocks this pool thread until Glide has the file in its own cache.
            // The file is then copied to the fixed cache path so that getPreloadFile finds it
            // later.
            try {
                //4.2.调用Glide下载
                File originFile = Glide.with(ctx).downloadOnly().load(itemUrl)
                        .priority(priority).submit().get();
                //4.3.下载结果，拷贝到固定的目录中
                boolean result = copyFile(originFile, cacheFile);
                Timber.tag(TAG).e("【图片预加载】预加载图片(Glide) >>"
                        + " result = %s, 下载完成：%s", result, cacheFile.getAbsolutePath());
                if (callback != null) {
                    mMainHandler.post(() -> {
                        if (result) {
                            callback.onSuccess(itemUrl, cacheFile);
                        } else {
                            callback.onFailed("renameTo failed");
                        }
                    });
                }
            } catch (Exception e) {
                Timber.tag(TAG).e("【图片预加载】预加载图片(Glide) >>"
                        + " 下载失败：%s", e.getMessage());
                e.printStackTrace();
                postCallbackFailedInMain(callback, e.getMessage());
            } finally {
                // This runs after both success and failure, so the same URL can be requested
                // again.
                removeInLoading(itemUrl);
            }
        });
    }

    /**
     * svga缓存
     */
    @Deprecated
    public void preloadSvgaWithSvgaParser(String svgaUrl) {
        // This path uses neither the in-flight list nor the preload cache file; the HTTP-cache
        // probe is its only skip test.
        if (TextUtils.isEmpty(svgaUrl) || !svgaUrl.toLowerCase().endsWith(".svga")) {
            Timber.tag(TAG).i("【图片预加载】预加载图片(svga) >> 失败：非svga图片");
            return;
        }

        if (getSvgaHttpCache(svgaUrl)) {
            Timber.tag(TAG).i("【图片预加载】预加载图片(svga) >> 已经有缓存了");
            return;
        }

        Timber.tag(TAG).i("【图片预加载】预加载图片(svga) >> 正在加载图片：%s",
                svgaUrl);
        mPreloadCacheExecutor.submit(() -> {
            try {
                URI uri = URI.create(svgaUrl);
                if (uri == null) {
                    return;
                }
                SVGAParser parser = new SVGAParser(BBModuleManager.getContext());
                // The parsed entity is discarded and both outcomes are only logged, because this
                // method takes no callback.
                parser.parse(uri.toURL(), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                        Timber.tag(TAG).i("【图片预加载】预加载图片(svga) >> 加载完成：%s", svgaUrl);
                    }

                    @Override
                    public void onError() {
                        Timber.tag(TAG).e("【图片预加载】预加载图片(svga) >> 加载失败：%s", svgaUrl);
                    }
                });
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
        });
    }

    private void downloadImage(String itemUrl, File cacheFile,
                               @Nullable PreloadCallback callback) {
        // The in-flight mark, set by the caller, is cleared in onFailure or when onResponse finishes.
        Request request = new Request.Builder().url(itemUrl).get().build();
        // Through the shared dispatcher, enqueue runs these callbacks on a preload pool thread,
        // not on the caller's thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Timber.tag(TAG).e("【图片预加载】预加载图片 >> 下载失败：%s",
                        e.getMessage());
                removeInLoading(itemUrl);
                postCallbackFailedInMain(callback, e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Only a successful response with a body is written to the cache file.
                if (!response.isSuccessful()) {
                    Timber.tag(TAG).e("【图片预加载】预加载图片 >> 下载失败：%s", response.code());
                    // On this path the body is never read, so the response is closed here to
                    // release the connection.
                    response.close();
                    removeInLoading(itemUrl);
                    postCallbackFailedInMain(callback, "response code " + response.code());
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    Timber.tag(TAG).e("【图片预加载】预加载图片 >> 下载失败：内容为空");
                    postCallbackFailedInMain(callback, "response is null");
                    return;
                }

                // The target file is recreated empty before writing, so bytes from an older file
                // never mix into the new one.
                FileUtils.createFileByDeleteOldFile(cacheFile);
                try (InputStream is = body.byteStream()) {
                    try (FileOutputStream fos =
                                 new FileOutputStream(cacheFile)) {
                        IOUtil.copyLarge(is, fos);
                    }

                    if (callback != null) {
                        mMainHandler.post(() -> callback.onSuccess(itemUrl, cacheFile));
                    }
                    Timber.tag(TAG).e("【图片预加载】预加载图片 >> 下载完成：%s",
                            cacheFile.getAbsolutePath());
                } catch (IOException e) {
                    // The partial file is deleted because both preload entry points treat any
                    // existing cache file as complete and would otherwise report it as a success.
                    cacheFile.delete();
                    Timber.tag(TAG).e("【图片预加载】预加载图片 >> 下载失败：%s",
                            e.getMessage());
                    postCallbackFailedInMain(callback, e.getMessage());
                    e.printStackTrace();
                } finally {
                    removeInLoading(itemUrl);
                }
            }
        });
    }

    private void postCallbackFailedInMain(@Nullable PreloadCallback callback,
                                          String message) {
        if (callback != null) {
            // Exception messages can be null, so an empty string is passed in their place.
            mMainHandler.post(() -> callback.onFailed(message == null ? "" : message));
        }
    }

    private static boolean copyFile(File originFile, File targetFile) {
        File parentFile = targetFile.getParentFile();
        // Missing parent directories are created first. FileUtils.copy is called without a
        // listener, and its boolean result becomes the Glide path's success flag.
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        return FileUtils.copy(originFile, targetFile, null);
    }

    /**
     * 拷贝http缓存到缓存文件中
     */
    private void copyHttpCache2CacheDir(CacheResponse cacheResponse,
                                        File cacheFile, String itemUrl,
                                        @Nullable PreloadCallback callback) {
        // The copy runs on the pool rather than the caller's thread, and the finally block clears
        // the in-flight mark whether the copy succeeds or throws.
        mPreloadCacheExecutor.execute(() -> {
            try (InputStream is = cacheResponse.getBody()) {
                try (FileOutputStream fos =
                             new FileOutputStream(cacheFile)) {
                    IOUtil.copyLarge(is, fos);
                }
                if (callback != null) {
                    mMainHandler.post(() -> callback.onSuccess(itemUrl, cacheFile));
                }
            } catch (Exception e) {
                // Any failure, including an IOException from the stream or file, is reported with
                // a prefix naming the SVGA HTTP-cache copy.
                postCallbackFailedInMain(callback,
                        "拷贝Svga Http缓存：" + e.getMessage());
            } finally {
                removeInLoading(itemUrl);
            }
        });
    }

}
