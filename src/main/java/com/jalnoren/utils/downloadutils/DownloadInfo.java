package com.jalnoren.utils.downloadutils;

/**
 * Where a url's download is stored: path (without extension) + fileType (the extension with its
 * dot, null when the url has none).
 */
public class DownloadInfo {

    public final String url;
    public final String path;
    public final String fileType;

    public DownloadInfo(String url, String path, String fileType) {
        this.url = url;
        this.path = path;
        this.fileType = fileType;
    }
}
