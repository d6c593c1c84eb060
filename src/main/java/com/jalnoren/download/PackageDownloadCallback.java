package com.jalnoren.download;

import java.io.File;

/**
 * Events of one download, delivered on the main thread. Only the outcome (finish / failure) must
 * be handled.
 */
public abstract class PackageDownloadCallback {

    /**
     * Bytes done and total; (1, 100) while the total is unknown.
     */
    public void onProgress(long progress, long total) {
    }

    public abstract void onFinish(PackageDownloadInfo downloadInfo, File file);

    public abstract void onFailure(String errorMsg, int errorCode);

    public void onCancel(PackageDownloadInfo downloadInfo) {
    }

    public void onPause(PackageDownloadInfo downloadInfo) {
    }
}
