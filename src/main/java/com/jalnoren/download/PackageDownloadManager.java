/*
 * Manages resumable HTTP downloads to local files through OkHttp, with one manager per instance
 * enum kept in a static map. Each manager keeps two URL-keyed maps, one for unfinished and one for
 * completed downloads, restored from and saved back to preferences under keys built from the
 * instance name. download() first reports progress if the URL is already queued or running, then
 * finishes at once if a completed file exists, then either resumes a partial ".cache" file with a
 * Range header or starts over, saving the entry before enqueueing the call. The inner response
 * handler writes the cache file, renames it to the target and moves the entry to the completed map
 * on the main thread. pause and cancel set the entry's state before cancelling calls by their URL
 * tag, so the handler can tell a pause, a cancel and a failure apart.
 */
package com.jalnoren.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnoren.download.helper.PackageDownloadPrefsUtil;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsGsonUtil;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.blankj.utilcode.util.FileUtils;
import com.ralbetec.jalnoren.network.sampling.ISampling;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能支持断点续传
 */
public class PackageDownloadManager {

    /**
     * Managers keyed by instance name; being concurrent, the unlocked lookup in getInstance can
     * safely read it while another thread inserts.
     */
    private final static Map<String, PackageDownloadManager> downManagerInstanceMap = new ConcurrentHashMap<>();
    /**
     * Error code given to onFailure in place of the HTTP status when saving the body throws
     * FileNotFoundException.
     */
    public final static int DOWN_FAIL_NO_SPACE = 1000;

    //连接超时时间
    private static long connectTimeout = 30;
    //读取数据超时时间
    private static long readTimeout = 30;
    //写入数据超时时间
    private static long writeTimeout = 30;
    /**
     * Bound to the main looper; every outcome of a call is posted through it, so state changes,
     * map writes and listener calls happen on the main thread.
     */
    private Handler mHandler;
    /**
     * Every call is tagged with its download URL, and pause, cancel and download find calls
     * through this client's dispatcher by that tag.
     */
    private OkHttpClient mClient; // 网络Http客户端
    private static ISampling sampling;
    /**
     * Dispatcher limit on calls running at once; calls beyond it wait in the queued list, which
     * download and pause also search.
     */
    private int maxRequests;
    private KidsLogTag logTag;
    /**
     * Added to the per-call client that download builds, so it affects calls started after it is
     * set.
     */
    private Interceptor hostNameDnsInterceptor;

    //下载中或需要重新下载的列表
    private Map<String, PackageDownloadInfo> downloadInfos;
    //下载完成的列表
    private Map<String, PackageDownloadInfo> completeInfos;
    /**
     * Shared by all managers and overwritten by each one constructed, so it ends up holding the
     * name of the last instance built.
     */
    public static String DOWNLOAD_MAPS;
    public static String COMPLETE_MAPS;

    private PackageDownloadInstanceEnum downInstanceEnum;
    /**
     * Fixed at construction, so this instance keeps saving under its own key even after another
     * instance changes the static key fields.
     */
    private final String downloadMapsKey;
    private final String completeMapsKey;

    //等待中/等待继续下载
    public final static int DOWNLOAD_STATE_WAITING = 0;
    //正在下载中
    public final static int DOWNLOAD_STATE_DOWNLOADING = 1;
    //暂停中
    public final static int DOWNLOAD_STATE_PAUSE = 2;
    //已取消
    public final static int DOWNLOAD_STATE_CANCLE = 3;
    //已下载完成
    public final static int DOWNLOAD_STATE_FINISH = 4;
    //下载失败
    public final static int DOWNLOAD_STATE_FAIL = 5;
    //重启下载
    public final static int DOWNLOAD_STATE_RESTART = 6;

    /**
     * 自定义里实例
     *
     * @param instanceEnum
     */
    protected static PackageDownloadManager getInstance(
            final PackageDownloadInstanceEnum instanceEnum) {
        // Double-checked creation: the first lookup skips the lock when the manager exists, and
        // the second lookup inside the lock stops two racing threads from each storing a new
        // manager.
        String instanceName = instanceEnum.getInstanceName();
        PackageDownloadManager downmanager = downManagerInstanceMap.get(instanceName);

        if (downmanager == null) {
            synchronized (PackageDownloadManager.class) {
                downmanager = downManagerInstanceMap.get(instanceName);
                if (downmanager == null) {
                    downmanager = new PackageDownloadManager(instanceEnum);
                    downManagerInstanceMap.put(instanceName, downmanager);
                }
            }
        }
        return downmanager;
    }

    /**
     * 默认实例对象，可使用默认的maxRequest和Tag
     */
    public static PackageDownloadManager getInstance() {
        // Uses the PACKAGE_DOWN instance, taking its request limit and log tag from that enum
        // value.
        return getInstance(PackageDownloadInstanceEnum.PACKAGE_DOWN);
    }

    /**
     * 私有构造方法
     */
    private PackageDownloadManager(PackageDownloadInstanceEnum instanceEnum) {
        // Main-thread handler, created here so callbacks reach the main thread whichever thread
        // first asks for the instance.
        mHandler = new Handler(Looper.getMainLooper());
        this.downInstanceEnum = instanceEnum;
        this.maxRequests = downInstanceEnum.getMaxRequests();
        this.logTag = downInstanceEnum.getLogTag();
        // Keys derived from the instance name, e.g. name X gives "X_DOWNLOAD_MAPS" and
        // "X_COMPLETE_MAPS", so each instance stores its lists separately.
        DOWNLOAD_MAPS = instanceEnum.getInstanceName() + "_DOWNLOAD_MAPS";
        COMPLETE_MAPS = instanceEnum.getInstanceName() + "_COMPLETE_MAPS";
        this.downloadMapsKey = DOWNLOAD_MAPS;
        this.completeMapsKey = COMPLETE_MAPS;
        // Connect, read and write timeouts are each 30 seconds, and failed connections are
        // retried.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                //设置请求失败重新连接
                .retryOnConnectionFailure(true)
                //设置http事件
                .eventListenerFactory(PackageDownEventListener.FACTORY_RES);

        if (hostNameDnsInterceptor != null) {
            builder.addInterceptor(hostNameDnsInterceptor);
        }

        this.mClient = builder.build();
        mClient.dispatcher().setMaxRequests(maxRequests);
        // Restores saved lists; a null result, meaning nothing was saved, is replaced by an empty
        // map so later code never needs a null check.
        downloadInfos = PackageDownloadPrefsUtil.getMap(DOWNLOAD_MAPS);
        if (downloadInfos == null) {
            downloadInfos = new ConcurrentHashMap<>();
        }
        completeInfos = PackageDownloadPrefsUtil.getMap(COMPLETE_MAPS);
        if (completeInfos == null) {
            completeInfos = new ConcurrentHashMap<>();
        }
    }


    /**
     * Returns the first entry, in map iteration order, with a known total, the same target path
     * and the same MD5; any exception during the scan is swallowed and yields null.
     */
    private PackageDownloadInfo findDownInfoByMd5(Map<String, PackageDownloadInfo> downloadMap, String fileMd5, String filePath) {
        try {
            if (downloadMap != null) {
                for (Map.Entry<String, PackageDownloadInfo> entry : downloadMap.entrySet()) {
                    PackageDownloadInfo down = entry.getValue();
                    // A total above 0 means the server's length was already recorded, which
                    // resuming needs in order to build the Range header.
                    if (down.getTotal() > 0 && TextUtils.equals(down.getTargetUrl(), filePath)) {
                        if (TextUtils.equals(down.getDestFileMd5(), fileMd5)) {
                            return down;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }


    /**
     * Convenience form whose callback ignores every event, so only the stored state shows the
     * result.
     */
    public void download(String url, String filePath) {
        this.download(url, filePath, new PackageDownloadCallback() {
            @Override
            public void onFinish(PackageDownloadInfo downloadInfo, File file) {

            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onCancel(PackageDownloadInfo downloadInfo) {

            }

            @Override
            public void onPause(PackageDownloadInfo downloadInfo) {

            }

            @Override
            public void onFailure(String error_msg, int errorCode) {

            }
        });
    }

    /**
     * Wraps the URL and target path in a fresh info object; its other fields start at their
     * defaults.
     */
    public void download(String url, String filePath, PackageDownloadCallback callback) {
        PackageDownloadInfo down = new PackageDownloadInfo(url);
        down.setTargetUrl(filePath);
        this.download(down, callback);
    }

    public void download(PackageDownloadInfo down) {
        this.download(down, new PackageDownloadCallback() {
            @Override
            public void onFinish(PackageDownloadInfo downloadInfo, File file) {

            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onCancel(PackageDownloadInfo downloadInfo) {

            }

            @Override
            public void onPause(PackageDownloadInfo downloadInfo) {

            }

            @Override
            public void onFailure(String error_msg, int errorCode) {

            }
        });
    }

    /**
     * 文件下载
     * 如果已经下载,则直接返回文件
     */
    public void download(PackageDownloadInfo down, PackageDownloadCallback callback) {
        // With checkBySize false, a target file that exists but is not recorded as completed is
        // deleted and downloaded again.
        download(down, false, callback);
    }

    /**
     * 文件下载
     * checkBySize为true时，目标文件已存在则直接视为下载完成。
     */
    public void download(PackageDownloadInfo down, boolean checkBySize, PackageDownloadCallback callback) {
        //在下载队列里，只回调进度
        if (mClient != null) {
            // If a call with this URL tag is already queued or running, only progress is reported
            // from the stored entry and no second call is started; a total of 0 is shown as 1 of
            // 100, an indeterminate state.
            for (Call call : mClient.dispatcher().queuedCalls()) {
                if (call.request().tag().equals(down.getUrl())) {
                    //这边获取最新的down
                    down = getDownloadInfo(down.getUrl());
                    if (down.getTotal() == 0) {
                        //设置为不确定状态
                        callback.onProgress(1, 100);
                    } else {
                        callback.onProgress(down.getProgress(), down.getTotal());
                    }
                    return;
                }
            }
            for (Call call : mClient.dispatcher().runningCalls()) {
                if (call.request().tag().equals(down.getUrl())) {
                    //这边获取最新的down
                    down = getDownloadInfo(down.getUrl());
                    if (down.getTotal() == 0) {
                        //设置为不确定状态
                        callback.onProgress(1, 100);
                    } else {
                        callback.onProgress(down.getProgress(), down.getTotal());
                    }
                    return;
                }
            }
        }

        //如果已经下载完成
        PackageDownloadInfo compleDown = null;
        // The completed list is searched by MD5 and target path first, then by URL.
        if (!TextUtils.isEmpty(down.getDestFileMd5())) {
            compleDown = findDownInfoByMd5(completeInfos, down.getDestFileMd5(), down.getTargetUrl());
        }
        // Gives a null or empty URL a non-null key, which the ConcurrentHashMap lookups and puts
        // below require.
        if (TextUtils.isEmpty(down.getUrl())) {
            down.setUrl("nullUrl");
        }
        if (compleDown == null) {
            compleDown = completeInfos.get(down.getUrl());
        }
        // Counts as finished only if the recorded file still exists at the same path that is
        // requested now; any other case falls through to a new or resumed download.
        if (compleDown != null) {
            File completefile = new File(compleDown.getTargetUrl());
            if (completefile.exists()) {
                if (TextUtils.equals(compleDown.getTargetUrl(), down.getTargetUrl())) {
                    //物理文件已经存在
                    compleDown.setDownloadState(DOWNLOAD_STATE_FINISH);
                    callback.onFinish(down, completefile);
                    return;
                }
            }
        }
        // When set, any file already at the target path is accepted as finished without checking
        // its size or checksum.
        if (checkBySize) {
            File completefile = new File(down.getTargetUrl());
            if (completefile.exists()) {
                //物理文件已经存在
                down.setDownloadState(DOWNLOAD_STATE_FINISH);
                callback.onFinish(down, completefile);
                return;
            }
        }

        PackageDownloadInfo oldDown = null;
        //根据fileMd5查找未完成列表里是否有相同文件
        //如果有，则转换为断点续传
        if (!TextUtils.isEmpty(down.getDestFileMd5())) {
            // A partial download with the same MD5 and path under another URL is taken over: its
            // call is paused, its entry removed, and its progress and total copied here. Because
            // the cache name depends only on the path, the new URL continues the same ".cache"
            // file, e.g. from byte 400 of 1000.
            PackageDownloadInfo sameMd5Down = findDownInfoByMd5(downloadInfos, down.getDestFileMd5(), down.getTargetUrl());
            if (sameMd5Down != null) {
                KidsLogUtil.d(logTag, "【断点续传】%s 找到md5和存储目标相同的文件：%s 找到 %s, ", down.getTitle(), down.getUrl(), sameMd5Down);
                pause(sameMd5Down.getUrl());
                downloadInfos.remove(sameMd5Down.getUrl());
                down.setProgress(sameMd5Down.getProgress());
                down.setTotal(sameMd5Down.getTotal());
                oldDown = down;
            }
        }

        // Otherwise falls back to an unfinished entry under the same URL.
        if (oldDown == null) {
            oldDown = downloadInfos.get(down.getUrl());
        }
        boolean isContinueDown = false;
        // Resume only when the total is known and the stored path equals the requested one; a
        // different path means a different file.
        if (oldDown != null && oldDown.getTotal() > 0) {
            isContinueDown = true;
        }

        //目标地址相同，认为是同一文件
        if (isContinueDown) {
            isContinueDown = TextUtils.equals(oldDown.getTargetUrl(), down.getTargetUrl());
        }
        // Stops any earlier call for this entry so it cannot keep writing to the cache file while
        // the new request uses it.
        if (oldDown != null) {
            pause(oldDown.getUrl());
        }

        Request request = null;
        if (isContinueDown) {

            // The final file must go, because saveFile returns early without reading the body when
            // the target already exists.
            File oldfile = new File(oldDown.getTargetUrl());
            if (oldfile.exists()) {
                KidsLogUtil.e(logTag, "【断点续传】%s 未完成的队列中TargetUrl已存在直接删除文件：%s", down.getTitle(), oldfile.getAbsolutePath());
                oldfile.delete();
            }

            // The actual size of the cache file replaces the stored progress. Example: total 1000
            // and 400 cached bytes resume from 400; 1000 or more cached bytes count as invalid, so
            // the file is deleted and the download restarts.
            String cacheFileName = getCacheFileName(down.getTargetUrl());
            boolean isCreateNewDownReq = false;
            File file = new File(cacheFileName);
            long fileLength = 0;
            if (file.exists()) {
                fileLength = file.length();
                oldDown.setProgress(fileLength);
                if (oldDown.getProgress() >= oldDown.getTotal()) {
                    //本地文件总大小大于下载的文件总大小
                    KidsLogUtil.e(logTag, "【断点续传】%s 已下载大小:%s,大于文件总大小:%s 判定无效文件重新下载！", down.getTitle(), oldDown.getProgress(), oldDown.getTotal());
                    //重新下载
                    isCreateNewDownReq = true;
                    file.delete();
                    oldDown.setProgress(0);
                    oldDown.setTotal(0);
                } else {
                    isCreateNewDownReq = false;
                    //进度变更回调
                    callback.onProgress(oldDown.getProgress(), oldDown.getTotal());
                }
            } else {
                isCreateNewDownReq = true;
                oldDown.setProgress(0);
                oldDown.setTotal(0);
                KidsLogUtil.e(logTag, "【断点续传】%s 断点文件不存在,无法续传 ！! %s", down.getTitle(), file.getAbsolutePath());
            }

            // The entry is set to waiting and saved before the request is enqueued, so it is
            // listed even if the process ends before the call starts.
            oldDown.setDownloadState(DOWNLOAD_STATE_WAITING);
            downloadInfos.put(oldDown.getUrl(), oldDown);
            PackageDownloadPrefsUtil.putMap(downloadMapsKey, downloadInfos);

            try {
                // A total of 0 means the length is unknown or was reset, so a plain request for
                // the whole file is made.
                if (isCreateNewDownReq || oldDown.getTotal() == 0) {
                    request = new Request.Builder()
                            .url(oldDown.getUrl())
                            .tag(oldDown.getUrl())
                            .build();
                } else {
                    KidsLogUtil.d(logTag, "【断点续传】%s @@@@ 开始断点下载: URL=%s RANGE=bytes=%s-%s",
                            down.getTitle(), oldDown.getUrl(), oldDown.getProgress(), oldDown.getTotal());
                    // Resume example: progress 400 and total 1000 send "RANGE: bytes=400-1000".
                    // saveFile then appends a 206 response after the 400 cached bytes.
                    request = new Request.Builder()
                            .addHeader("RANGE", "bytes=" + oldDown.getProgress() + "-" + oldDown.getTotal())
                            .url(oldDown.getUrl())
                            .tag(oldDown.getUrl())
                            .build();
                }
            } catch (Exception exception) {
                //移除 有问题的下载地址
                downloadInfos.remove(down.getUrl());
                KidsLogUtil.e(logTag, "【下载失败】%s error_msg=%s errorCode=%s, downloadInfo=%s",
                        oldDown.getTitle(), exception.toString(), 0, oldDown);
                callback.onFailure(exception.toString(), 0);
                return;
            }
            // From here on the stored entry is the one tracked, so the progress body and the
            // handler update the object held in the map.
            down = oldDown;
        } else {
            //删除临时文件和目标文件
            FileUtils.delete(getCacheFileName(down.getTargetUrl()));
            FileUtils.delete(down.getTargetUrl());
            down.setDownloadState(DOWNLOAD_STATE_WAITING);

            if (TextUtils.isEmpty(down.getFileName())) {
                // Takes the text after the last '/', e.g. "/sdcard/apps/game.apk" gives
                // "game.apk".
                String filename = down.getTargetUrl().substring(down.getTargetUrl().lastIndexOf("/"));
                if (filename.startsWith("/") && filename.length() > 1) {
                    filename = filename.substring(1);
                }
                down.setFileName(filename);
            }

            //重新下载
            downloadInfos.put(down.getUrl(), down);
            PackageDownloadPrefsUtil.putMap(downloadMapsKey, downloadInfos);

            try {
                request = new Request.Builder()
                        .url(down.getUrl())
                        .tag(down.getUrl())
                        .build();
            } catch (Exception exception) {
                //移除 有问题的下载地址
                downloadInfos.remove(down.getUrl());
                KidsLogUtil.e(logTag, "【下载失败】%s error_msg=%s errorCode=%s, downloadInfo=%s",
                        down.getTitle(), exception.toString(), 0, down);
                callback.onFailure(exception.toString(), 0);
                return;
            }
        }
        // Dumps the whole unfinished list as JSON only in test mode.
        if (KidsAppUtil.isAppTestMode()) {
            KidsLogUtil.d(logTag, "【队列内容】size=%s : %s", downloadInfos.size(), KidsGsonUtil.toJsonInLog(downloadInfos));
        }
        // Initial progress: 1 of 100 stands for unknown, otherwise the resumed offset over the
        // total.
        if (down.getTotal() == 0) {
            //设置为不确定状态
            callback.onProgress(1, 100);
        } else {
            callback.onProgress(down.getProgress(), down.getTotal());
        }

        // Final copy so the interceptor below can capture it.
        final PackageDownloadInfo currentInfo = down;

        // A builder from mClient shares its dispatcher, so this call is counted against
        // maxRequests and found by pause, cancel and the queued or running check above.
        OkHttpClient.Builder callBuilder = mClient.newBuilder();
        if (hostNameDnsInterceptor != null) {
            callBuilder.addInterceptor(hostNameDnsInterceptor);
        }
        // Wraps each network response body in ResponseProgressBody, which gets the callback, the
        // entry and this instance's preferences key for reporting progress.
        callBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // A 200 carries the whole file (saveFile overwrites the cache), so progress
                // restarts from 0 instead of continuing from the cached bytes.
                if (response.code() == 200) {
                    currentInfo.setProgress(0);
                }
                return response.newBuilder().body(new ResponseProgressBody(response.body(), callback, currentInfo, downloadMapsKey)).build();
            }
        }).build().newCall(request).enqueue(new PackageDownloadResponseHandler(callback, down));
    }

    /**
     * OkHttp callback for one download; it runs on OkHttp's threads and posts every state change
     * and listener call to the main thread.
     */
    private class PackageDownloadResponseHandler implements Callback {

        private PackageDownloadCallback callback;
        private PackageDownloadInfo info;
        /**
         * Target path captured when the call is enqueued; saveFile writes to this path.
         */
        private String targetUrl;

        public PackageDownloadResponseHandler(PackageDownloadCallback callback, PackageDownloadInfo info) {
            this.callback = callback;
            this.targetUrl = info.getTargetUrl();
            this.info = info;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            // Runs 100 ms later on the main thread; a cancelled call is reported as a pause or a
            // cancel according to the state that pause or cancel set before cancelling it, and
            // anything else is a failure with code 0.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (call.isCanceled()) {
                        if (info.getDownloadState() == PackageDownloadManager.DOWNLOAD_STATE_PAUSE) {
                            KidsLogUtil.e(logTag, "【下载暂停】%s @@@@ filePath=%s, url=%s ", info.getTitle(), info.getTargetUrl(), info.getUrl());
                            callback.onPause(info);
                        } else {
                            KidsLogUtil.e(logTag, "【下载取消】%s @@@@ filePath=%s, url=%s ", info.getTitle(), info.getTargetUrl(), info.getUrl());
                            callback.onCancel(info);
                        }
                    } else {
                        KidsLogUtil.e(logTag, "【下载失败】%s error_msg=%s errorCode=%s, downloadInfo=%s",
                                info.getTitle(), e.getMessage(), 0, info);
                        //修改状态为失败
                        info.setDownloadState(PackageDownloadManager.DOWNLOAD_STATE_FAIL);
                        //错误回调
                        callback.onFailure(e.toString(), 0);
                    }
                    //统一保存到下载列表
                    downloadInfos.put(info.getUrl(), info);
                    PackageDownloadPrefsUtil.putMap(downloadMapsKey, downloadInfos);
                }
            }, 100);
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            // 下载失败
            if (!response.isSuccessful()) {
                // A non-2xx status closes the body and reports the status as both message and
                // code, e.g. 404 gives "fail status=404" with code 404.
                KidsLogUtil.e(logTag, "【下载失败】onResponse fail status %s", response.code());
                response.close();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        info.setDownloadState(DOWNLOAD_STATE_FAIL);
                        callback.onFailure("fail status=" + response.code(), response.code());
                        //统一保存到下载列表
                        downloadInfos.put(info.getUrl(), info);
                        PackageDownloadPrefsUtil.putMap(downloadMapsKey, downloadInfos);
                    }
                });
            } else {
                try {
                    // The body is written on the OkHttp thread, and only the result is posted to
                    // the main thread.
                    final File file = saveFile(response, targetUrl);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 下载完成
                            KidsLogUtil.d(logTag, "【下载完成】%s @@@@ filePath=%s, url=%s ", info.getTitle(), info.getTargetUrl(), info.getUrl());
                            info.setDownloadState(DOWNLOAD_STATE_FINISH);
                            callback.onFinish(info, file);
                            // On success the entry moves from the unfinished list to the completed
                            // list and both lists are saved.
                            downloadInfos.remove(info.getUrl());
                            completeInfos.put(info.getUrl(), info);
                            PackageDownloadPrefsUtil.putMap(downloadMapsKey, downloadInfos);
                            PackageDownloadPrefsUtil.putMap(completeMapsKey, completeInfos);
                        }
                    });
                } catch (final Exception e) {
                    // The HTTP status is the default error code; a FileNotFoundException while
                    // saving is reported as DOWN_FAIL_NO_SPACE instead.
                    final int errorCode = response.code();

                    /**处理磁盘空间不足取消下载问题*/
                    int tmpErrorCode = errorCode;
                    if (e instanceof FileNotFoundException) {
                        tmpErrorCode = DOWN_FAIL_NO_SPACE;
                    }
                    final int finalErrorCode = tmpErrorCode;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A read that breaks because pause or cancel stopped the call is
                            // reported by the state those methods set; only other states count as
                            // a failure and are saved as failed.
                            switch (info.getDownloadState()) {
                                case PackageDownloadManager.DOWNLOAD_STATE_CANCLE://取消的
                                    //下载暂停/取消的时，数据不属于失败范围
                                    KidsLogUtil.e(logTag, "【下载取消】%s @@@@ code=%s filePath=%s, url=%s ",
                                            response.code(), info.getTitle(), info.getTargetUrl(), info.getUrl());
                                    callback.onCancel(info);
                                    break;
                                case PackageDownloadManager.DOWNLOAD_STATE_PAUSE://暂停
                                    KidsLogUtil.e(logTag, "【下载暂停】%s @@@@ code=%s filePath=%s, url=%s ",
                                            response.code(), info.getTitle(), info.getTargetUrl(), info.getUrl());
                                    callback.onPause(info);
                                    break;
                                default:
                                    KidsLogUtil.e(logTag, "【下载失败】onResponse.isSuccessful code=%s exception= %s",
                                            response.code(), e.getMessage());
                                    //下载异常
                                    info.setDownloadState(PackageDownloadManager.DOWNLOAD_STATE_FAIL);
                                    callback.onFailure("onResponse saveFile fail. progress=" + info.getProgress() + ";" + e.toString(), finalErrorCode);
                                    downloadInfos.put(info.getUrl(), info);
                                    PackageDownloadPrefsUtil.putMap(downloadMapsKey, downloadInfos);
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 保存文件,断点续传功能
     *
     * @param response 响应对象
     * @param destFile 最终的目标文件
     */
    private File saveFile(Response response, String destFile) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File file = null;
        try {
            // 临时文件
            File cacheFile = new File(getCacheFileName(destFile));
            // 最终保存的目标文件
            file = new File(destFile);
            // An existing target ends the save without reading the body, which is why download
            // deletes the target before every new or resumed request.
            if (file.exists()) {
                //目标文件已存在,直接跳出,避免重复覆盖
                response.close();
                return file;
            }
            is = response.body().byteStream();

            // 父目录
            File parentFile = cacheFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            // 临时文件
            // 206时开启向文件追加数据模式，否则覆盖写入
            fos = new FileOutputStream(cacheFile, response.code() == 206);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            // 下载完成
            fos.flush();
            // 重命名，取消原来文件名后缀.cache
            cacheFile.renameTo(file);
        } finally {
            // Close errors are ignored so they cannot replace an exception thrown while reading or
            // writing.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
        return file;
    }

    /**
     * 下载临时文件名
     *
     * @param filePath
     * @return
     */
    public static String getCacheFileName(String filePath) {
        // The partial file sits next to the target, e.g. "a.apk" becomes "a.apk.cache".
        return filePath + ".cache";
    }

    /**
     * 删除缓存文件
     *
     * @param filePath
     */
    public static void deleteCacheFileName(String filePath) {
        FileUtils.delete(getCacheFileName(filePath));
    }


    /**
     * 取消下载
     *
     * @param url
     */
    public void cancel(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The cancelled state is stored before the calls are cancelled, so the failure handler
        // reports onCancel rather than onPause or a failure; the entry itself stays in the list.
        PackageDownloadInfo down = downloadInfos.get(url);
        if (down != null) {
            down.setDownloadState(PackageDownloadManager.DOWNLOAD_STATE_CANCLE);
            downloadInfos.put(down.getUrl(), down);
            PackageDownloadPrefsUtil.putMap(downloadMapsKey, downloadInfos);
        }
        //取消对应下载
        if (mClient != null) {
            for (Call call : mClient.dispatcher().queuedCalls()) {
                if (call.request().tag().equals(url)) {
                    call.cancel();
                }
            }
            for (Call call : mClient.dispatcher().runningCalls()) {
                if (call.request().tag().equals(url)) {
                    call.cancel();
                }
            }
        }

        if (down != null) {
            //删除目标文件
            File file = new File(down.getTargetUrl());
            if (file.exists() && file.isFile()) {
                KidsLogUtil.d(logTag, "【取消下载】*** 删除文件= %s", file.getAbsolutePath());
                FileUtils.delete(file);
            }
        }
    }


    /**
     * 取消所有的下载
     */
    public void cancelAll() {
        if (mClient != null) {
            for (Call call : mClient.dispatcher().queuedCalls()) {
                // Each call's tag is its URL, so toString gives the key that cancel looks up.
                cancel(call.request().tag().toString());
            }
            for (Call call : mClient.dispatcher().runningCalls()) {
                cancel(call.request().tag().toString());
            }
        }
    }

    /**
     * 暂停下载
     *
     * @param url
     */
    public void pause(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The entry and its cache file are kept, so calling download again with the same URL and
        // path resumes from the cached bytes.
        PackageDownloadInfo down = downloadInfos.get(url);
        //修改状态为暂停
        if (down != null) {
            down.setDownloadState(PackageDownloadManager.DOWNLOAD_STATE_PAUSE);
            downloadInfos.put(down.getUrl(), down);
            PackageDownloadPrefsUtil.putMap(downloadMapsKey, downloadInfos);
        }
        //取消对应下载
        if (mClient != null) {
            for (Call call : mClient.dispatcher().queuedCalls()) {
                if (call.request().tag().equals(url)) {
                    call.cancel();
                }
            }
            for (Call call : mClient.dispatcher().runningCalls()) {
                if (call.request().tag().equals(url)) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * 暂停所有的下载
     */
    public void pauseAll() {
        if (mClient != null) {
            for (Call call : mClient.dispatcher().queuedCalls()) {
                pause(call.request().tag().toString());
            }
            for (Call call : mClient.dispatcher().runningCalls()) {
                pause(call.request().tag().toString());
            }
        }
    }

    /**
     * Applies the new limit at once to the shared dispatcher, which also serves calls already
     * queued.
     */
    public void setMaxRequests(int maxRequests) {
        this.maxRequests = maxRequests;
        if (mClient != null) {
            mClient.dispatcher().setMaxRequests(maxRequests);
        }
    }

    /**
     * The unfinished list is checked before the completed one, so an entry present in both is
     * returned from the unfinished list.
     */
    public PackageDownloadInfo getDownloadInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        PackageDownloadInfo downloadInfo = downloadInfos.get(url);
        if (downloadInfo != null) {
            return downloadInfo;
        }
        downloadInfo = completeInfos.get(url);
        if (downloadInfo != null) {
            return downloadInfo;
        }
        return null;
    }

    /**
     * The maps are keyed by URL, so their entries are searched for a target path equal to this
     * path: unfinished downloads first, then completed ones.
     */
    public PackageDownloadInfo getDownloadInfoByFilePath(String filePath) {
        // Returns the first match in iteration order; an empty path returns null.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        for (PackageDownloadInfo downloadInfo : downloadInfos.values()) {
            if (TextUtils.equals(filePath, downloadInfo.getTargetUrl())) {
                return downloadInfo;
            }
        }
        for (PackageDownloadInfo downloadInfo : completeInfos.values()) {
            if (TextUtils.equals(filePath, downloadInfo.getTargetUrl())) {
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * Returns the manager's own map, so changes made by the caller change this manager's state.
     */
    public Map<String, PackageDownloadInfo> getCompleteInfos() {
        if (completeInfos != null) {
            return completeInfos;
        }
        return new ConcurrentHashMap<>();
    }

    public Map<String, PackageDownloadInfo> getDownloadInfos() {
        if (downloadInfos != null) {
            return downloadInfos;
        }
        return new ConcurrentHashMap<>();
    }

    /**
     * Static, so one value is shared by every manager instance.
     */
    public static void setSampling(ISampling sampling) {
        PackageDownloadManager.sampling = sampling;
    }

    public static ISampling getSampling() {
        return sampling;
    }

    public void setHostNameDnsInterceptor(Interceptor hostNameDnsInterceptor) {
        this.hostNameDnsInterceptor = hostNameDnsInterceptor;
    }

    public int getActiveDownSize() {
        if (mClient == null) {
            return 0;
        }
        // Counts the queued and running calls in the shared dispatcher, including calls enqueued
        // by download through builders made from mClient.
        return mClient.dispatcher().queuedCalls().size() + mClient.dispatcher().runningCalls().size();
    }
}
