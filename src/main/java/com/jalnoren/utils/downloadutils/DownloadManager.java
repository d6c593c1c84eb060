package com.jalnoren.utils.downloadutils;

import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.utils.KidsFileUtils;
import com.jalnoren.utils.MD5;

/**
 * Decides where downloaded resources are stored: by default files/download/<md5 of url> with the
 * url's extension.
 */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager get() {
        return INSTANCE;
    }

    /**
     * @param dir      folder; null for the default download folder
     * @param fileName file name without extension; null for the url's md5
     * @param fileType extension with dot; null for the url's own
     */
    public DownloadInfo getDownloadInfo(String url, String dir, String fileName, String fileType) {
        if (TextUtils.isEmpty(dir)) {
            dir = KidsFileUtils.getFileDir("download");
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = MD5.md5For32BitLowercase(url);
        }
        if (TextUtils.isEmpty(fileType)) {
            fileType = getUrlFileType(url);
        }
        return new DownloadInfo(url, KidsFileUtils.getCombinedPath(dir, fileName), fileType);
    }

    private static String getUrlFileType(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String lastSegment = Uri.parse(url).getLastPathSegment();
        if (lastSegment == null) {
            return null;
        }
        int dot = lastSegment.lastIndexOf('.');
        if (dot < 0 || dot == lastSegment.length() - 1) {
            return null;
        }
        return lastSegment.substring(dot);
    }
}
