/*
 * Serializable holder for one download task. It stores the source URL, the redirect target, total
 * and downloaded sizes, the relative file name, a state code, a title, the target file's MD5,
 * error text and a string map of extras. Apart from plain accessors, only getErrorMsg and toString
 * add behavior.
 */
package com.jalnoren.download;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class PackageDownloadInfo implements Serializable {

    private String url;            //下载地址
    private String targetUrl;      //重定向后的下载地址
    private long total;            //总大小
    private long progress;         //已下载大小
    private String fileName;        //文件名半路径
    private int downloadState;     //下载状态
    private String title;          //下载任务的名称
    // 重定向后的文件的MD5值
    private String destFileMd5;
    /**
     * The extras map is created with the object and uses keys chosen by the caller; getExtInfo
     * returns null for a missing key.
     */
    private HashMap<String, String> extInfo = new HashMap<>();  //一些额外的信息
    private String errorMsg;

    /**
     * Only url is set here. Strings stay null, and total, progress and downloadState stay 0 until
     * their setters run.
     */
    public PackageDownloadInfo(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getDestFileMd5() {
        return destFileMd5;
    }

    public void setDestFileMd5(String destFileMd5) {
        this.destFileMd5 = destFileMd5;
    }

    @NonNull
    public String getErrorMsg() {
        // Null or empty stored text both come back as "", so callers never receive null.
        if (TextUtils.isEmpty(errorMsg)) {
            return "";
        }

        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // The output is labelled ResDownloadInfo and leaves out extInfo and errorMsg, so log lines
        // built from it do not show them.
        return "ResDownloadInfo{" +
                "url='" + url + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", total=" + total +
                ", progress=" + progress +
                ", fileName='" + fileName + '\'' +
                ", downloadState=" + downloadState +
                ", title='" + title + '\'' +
                ", destFileMd5='" + destFileMd5 + '\'' +
                '}';
    }

    public String getExtInfo(String key) {
        return extInfo.get(key);
    }

    public void setExtInfo(String key, String value) {
        extInfo.put(key, value);
    }
}
