/*
 * The states a download moves through, including its possible ends.
 */
package com.ralbetec.jalnoren.download.okhttp;

public enum DownloadStatus {
    PENDING,
    DOWNLOADING,
    PAUSED,
    CANCELED,
    COMPLETED,
    FAILED
}
