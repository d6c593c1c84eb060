/*
 * Callbacks a download reports through, each naming its URL; progress passes current against
 * total, completion the saved path, and failure a code and message.
 */
package com.ralbetec.jalnoren.download.okhttp;

/**
 * Progress of a DownloadTask, keyed by its URL.
 */
public interface OkHttpDownloadListener {
    void onDownloadStarted(String url);

    void onDownloadCanceled(String url);

    void onDownloadPaused(String url);

    void onProgressUpdate(String url, long current, long total);

    void onDownloadCompleted(String url, String savePath);

    void onDownloadFailed(String url, int code, String message);
}
