package com.jalnoren.download;

/**
 * The resource download queue (sounds, music, images), separate from the package queue so small
 * files don't wait behind theme packages.
 */
public final class ResDownloadManager {

    private ResDownloadManager() {
    }

    public static PackageDownloadManager getInstance() {
        return PackageDownloadManager.getInstance(PackageDownloadInstanceEnum.RES_DOWN);
    }
}
