package com.jalnoren.download;

/**
 * Downloads of resources (sounds, music, images). They share the package download queue (see
 * PackageDownloadInstanceEnum).
 */
public final class ResDownloadManager {

    private ResDownloadManager() {
    }

    public static PackageDownloadManager getInstance() {
        return PackageDownloadManager.getInstance();
    }
}
