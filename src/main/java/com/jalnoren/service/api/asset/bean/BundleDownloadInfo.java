/*
 * Mutable snapshot of one bundle download. Public fields hold the key, URL, byte counts, progress,
 * error and root path. The boolean helpers classify the state code against BundleState.
 */
package com.jalnoren.service.api.asset.bean;

import androidx.annotation.NonNull;

public class BundleDownloadInfo {
    public String key;//唯一key
    public String url;
    public long downloadSize;//已下载大小
    public long totalSize;//总共大小

    public int progress;//下载进度
    @BundleState
    public int state;//下载状态
    public int errorCode;
    public String errorMsg;
    public String rootPath;


    public String getKey() {
        return key;
    }

    public boolean isFailure() {
        return state == BundleState.FAILED;
    }

    /**
     * Finished means either outcome, FAILED (4) or COMPLETED (5).
     */
    public boolean isFinish() {
        return state == BundleState.COMPLETED || state == BundleState.FAILED;
    }

    /**
     * True for every state except COMPLETED and UNSUPPORT. So UNDOWNLOAD (0, the field default),
     * FAILED and PAUSED also count as in download.
     */
    public boolean isInDownload() {
        return (state != BundleState.COMPLETED) && state != BundleState.UNSUPPORT;
    }

    public boolean isSuccess() {
        return state == BundleState.COMPLETED;
    }


    @Override
    public @NonNull
    String toString() {
        return "BundleDownloadInfo{" +
                "key='" + key + '\'' +
                ", url='" + url + '\'' +
                ", downloadSize=" + downloadSize +
                ", totalSize=" + totalSize +
                ", progress=" + progress +
                ", state=" + state +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", rootPath='" + rootPath + '\'' +
                '}';
    }
}
