/*
 * Downloads one URL with OkHttp into a file, resumes from the bytes already on disk, and reports
 * each stage to an OkHttpDownloadListener. start() queues the request and hands the response to
 * the shared callback, while startSync() runs it on the calling thread; both paths end in
 * onRequestSuccess, which streams the body into the file. pause() and cancel() set flags that the
 * copy loop checks on each buffer, and they also cancel the call, so a blocked read ends with an
 * IOException that is mapped back to paused or canceled. downloadStatus starts at PENDING and
 * moves to DOWNLOADING, then to COMPLETED, PAUSED, CANCELED or FAILED.
 */
package com.ralbetec.jalnoren.download.okhttp;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    public OkHttpClient client;
    public Call downloadCall; //请求call
    public Callback callback; // 回调

    public DownloadStatus downloadStatus;//下载状态
    public String downloadUrl; // 下载地址
    public String savePath; // 保存地址
    public OkHttpDownloadListener listener; // 下载监听
    public boolean isPaused; // 暂停、继续标记
    public boolean isCanceled; // 取消标记

    public DownloadTask(String url, String savePath, OkHttpDownloadListener listener) {
        this.downloadUrl = url;
        this.savePath = savePath;
        this.listener = listener;
        downloadStatus = DownloadStatus.PENDING;
        // Reuses the manager's shared client when one is set; the fallback below uses 10 second
        // connect and read timeouts.
        client = OkHttpDownloadManager.getInstance().getClient();
        if (client == null){ // 如果没有初始化，则内部创建一个okHttpClient
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }

        // One callback serves every start() call, so a resumed task reuses it with a new Call.
        callback = new Callback() {
            // Transport errors report code -999 with the exception message.
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求失败，下载失败,返回错误原因
                onRequestFailed(-999, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // 请求成功，可以开始下载
                onRequestSuccess(response);
            }
        };
    }

    /**
     * 同步下载，需开启子线程处理
     */
    public void startSync() {
        Request request = new Request.Builder().url(downloadUrl).build();
        downloadCall = client.newCall(request);
        Response response;
        try {
            // Blocks until the response headers arrive; the body is then read on this same thread
            // inside onRequestSuccess.
            response = downloadCall.execute();
            onRequestSuccess(response);
        } catch (IOException e) {
            e.printStackTrace();
            // Errors from the request itself use the same -999 code as the async path.
            onRequestFailed(-999, e.getMessage());
        }
    }

    /**
     * 异步下载
     */
    public void start() {
        Request request = new Request.Builder().url(downloadUrl).build();
        // A new Call is built each time because an OkHttp Call can run only once, so resume() also
        // goes through here.
        downloadCall = client.newCall(request);
        downloadCall.enqueue(callback); // 异步请求：根据url生成的请求，新建一个call请求调度器
    }

    /**
     * 暂停下载
     */
    public void pause() {
        isPaused = true;
        // While DOWNLOADING, cancelling the call interrupts a blocked read, and the loop or the
        // catch block then sees isPaused and reports the pause. In other states only the flag is
        // set, and the loop stops at its next check.
        if (downloadStatus == DownloadStatus.DOWNLOADING) {
            downloadCall.cancel();
        }
    }

    /**
     * 恢复下载
     */
    public void resume() {
        isPaused = false;
        // Restarts only after the copy loop has actually stopped with PAUSED; the new request
        // again fetches from the start, and the bytes already on disk are skipped.
        if (downloadStatus == DownloadStatus.PAUSED) {
            start();
        }
    }

    /**
     * 取消下载
     */
    public void cancel() {
        isCanceled = true;
        // The flag is set before cancelling so that the IOException raised in the read is reported
        // as a cancel, not a failure.
        downloadCall.cancel();
    }

    /**
     * 获取当前下载状态
     *
     * @return 返回下载状态
     */
    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * 请求成功，开始下载，并更新进度
     *
     * @param response 下载请求响应对象
     */
    private void onRequestSuccess(Response response) {
        // 下载失败
        if (null == response || !response.isSuccessful()) {
            // A null response reports -1 with an empty message; an HTTP error such as 404 reports
            // that code and the status message. The body is closed here because no stream is
            // opened on it.
            onRequestFailed(response == null ? -1 : response.code(), response == null ? "" : response.message());
            closeStream(response);
            return;
        }

        downloadStatus = DownloadStatus.DOWNLOADING;
        listener.onDownloadStarted(downloadUrl);

        // contentLength() is -1 when the server sends no length, and that value is passed to
        // onProgressUpdate as total.
        long total = response.body().contentLength(); // 文件总大小
        long current = 0;
        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            is = response.body().byteStream(); // 获取下载输入流
            // Mode rw opens the file for writing and creates it if it is absent.
            raf = new RandomAccessFile(savePath, "rw");

            int len = 0;
            byte[] buffer;

            File target = new File(savePath);
            // The current file length is taken as the number of bytes already saved.
            if (target.exists()) { // 已下载字节
                current = target.length();
            } else { // 创建文件，不存在则mkdir+create
                target.mkdirs();
                target.createNewFile();
            }

            // The request carries no Range header, so the body starts at byte 0; skipping the same
            // count on the stream and seeking the file keeps the two aligned. For example, with
            // 4096 bytes on disk, both move to offset 4096 and writing continues from there.
            if (current > 0) { // 在已下载的字节位置开始下载
                raf.seek(current);
                is.skip(current);
            }

            buffer = new byte[4096];
            // The pause and cancel flags are checked before each write, so at most the buffer just
            // read is dropped; it is read again on resume because the file length does not include
            // it.
            while ((len = is.read(buffer)) != -1) {
                if (isCanceled) { // 下载取消
                    downloadStatus = DownloadStatus.CANCELED;
                    listener.onDownloadCanceled(downloadUrl);
                    return;
                }

                if (isPaused) { // 下载暂停
                    downloadStatus = DownloadStatus.PAUSED;
                    listener.onDownloadPaused(downloadUrl);
                    return;
                }
                //写入流
                raf.write(buffer, 0, len);
                //计算当前进度
                current += len;
                // current counts from the resume offset, so progress covers the whole file: 4096
                // bytes on disk plus a 4096 byte read gives 8192 of total.
                listener.onProgressUpdate(downloadUrl, current, total);
            }
            // Closed before COMPLETED is reported so that the written data is in the file when the
            // listener is told.
            raf.close();
            // 下载完成
            downloadStatus = DownloadStatus.COMPLETED;
            listener.onDownloadCompleted(downloadUrl, savePath);

        } catch (IOException e) {
            // Cancelling the call makes the pending read throw, so the flags decide whether this
            // was a pause or a cancel rather than a real failure.
            if (isCanceled) { // 下载取消
                downloadStatus = DownloadStatus.CANCELED;
                listener.onDownloadCanceled(downloadUrl);
            } else if (isPaused) { // 下载暂停
                downloadStatus = DownloadStatus.PAUSED;
                listener.onDownloadPaused(downloadUrl);
            } else {
                onRequestFailed(-999, e.getMessage()); // 写入错误，回调下载失败
            }
        } finally {
            // Runs on every exit, including the early returns for pause and cancel.
            closeStream(is);
            closeStream(raf);
        }
    }

    /**
     * 关闭流
     *
     * @param closeable 要关闭的流
     */
    private void closeStream(Closeable closeable) {
        // Null is skipped because the streams may not have been opened; close errors are only
        // printed.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求失败，下载失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    private void onRequestFailed(int code, String message) {
        // FAILED is set before notifying, so getDownloadStatus() already reflects the failure
        // inside the listener.
        downloadStatus = DownloadStatus.FAILED;
        listener.onDownloadFailed(downloadUrl, code, message);
    }
}
