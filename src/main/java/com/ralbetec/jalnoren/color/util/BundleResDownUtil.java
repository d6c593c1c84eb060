/*
 * Requests downloads of page images and theme resources into external app storage and returns an
 * android_asset URL built from the same file name. Each method takes the last URL path segment as
 * the file name, drops any query string for the saved copy, and passes the URL and target path to
 * ResDownloadManager. The returned string is built without checking the download result.
 */
package com.ralbetec.jalnoren.color.util;

import android.text.TextUtils;

import com.jalnoren.download.ResDownloadManager;
import com.jalnoren.utils.KidsFileUtils;

import java.io.File;

/**
 * 涂色页面拼接图片或主题资源下载工具类
 *
 */
public class BundleResDownUtil {

    /**
     * 拼接模特页资源下载
     *
     * @return 资源在assets下的路径，imageUrl为空时返回""
     */
    public static String downImageRes(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        File outFile = new File(KidsFileUtils.getExternalFileDir("resBundleImage"));
        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        // 保存的文件名去掉查询参数，返回的路径保留原文件名
        String saveName = fileName.contains("?") ? fileName.substring(0, fileName.lastIndexOf("?")) : fileName;
        //外部下载路径下
        File downFile = new File(outFile, saveName);
        ResDownloadManager.getInstance().download(imageUrl, downFile.getAbsolutePath());
        return "file:///android_asset/res_splite/default-page/" + fileName;
    }

    /**
     * 拼接模特页资源下载
     *
     * @param themeId
     * @param themeUrl 路径
     */
    public static String downThemeRes(String themeId, String themeUrl) {
        if (TextUtils.isEmpty(themeUrl)) {
            return "";
        }
        //外部下载路径下
        File outFile = new File(KidsFileUtils.getExternalFileDir("resBundleTheme"));
        String fileName = themeUrl.substring(themeUrl.lastIndexOf("/") + 1);
        if (fileName.contains("?")) {
            // The query is dropped here before the return path is built, so unlike downImageRes
            // the returned URL has no query.
            fileName = fileName.substring(0, fileName.lastIndexOf("?"));
        }
        String outPath = outFile.getAbsolutePath() + "/";
        String dir = themeId + "/";
        String filePath = outPath + dir + fileName;
        ResDownloadManager.getInstance().download(themeUrl, filePath);
        return "file:///android_asset/resBundleTheme/" + dir + fileName;
    }
}
