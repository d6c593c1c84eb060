/*
 * Holds everything one upload needs: the access key, secret and token, the bucket and endpoint for
 * the client, the local file and object key, and the storage type that CloudStorageManager uses to
 * pick a backend, which defaults to ALIBABA. getServerPath joins the domain and the key into the
 * address of the uploaded object.
 */
package com.ralbetec.jalnoren.cloudstorage.android.api;

import android.text.TextUtils;

import java.io.File;

public class CloudStoragePutParam {
    private String accessKeyId; //云存储的accessKeyId
    private String secretAccessKey; //云存储对应的secretKey
    private String token; //云存储对应的token
    private String bucketName; //云存储对应的bucketName
    private String endPoint; //云存储对应的endPoint
    private String domain; //云存储对应的上传目标的domain，用来组合结果url
    private File destFile; //需要上传的文件
    private String fileKey; //云存储对应的文件名
    private CloudStorageTypeEnum cloudStorage = CloudStorageTypeEnum.ALIBABA; //需要上传到的云存储类型


    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public CloudStorageTypeEnum getCloudStorage() {
        return cloudStorage;
    }

    public File getDestFile() {
        return destFile;
    }

    public String getDomain() {
        return domain;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    /**
     * Strips one leading slash from the key and inserts a slash only when the domain lacks a
     * trailing one: domain "files" with key "/a/b.png" gives "files/a/b.png", while key "//a"
     * gives "files//a". Domain and key must both be non-null, since endsWith and String.concat
     * throw NullPointerException on null.
     */
    public String getServerPath() {
        String fileNameL = getFileKey();
        if (!TextUtils.isEmpty(fileNameL) && fileNameL.length() > 0 && fileNameL.startsWith("/")) {
            fileNameL = fileNameL.substring(1);
        }
        String resultUrl;
        if (domain.endsWith("/")) {
            resultUrl = domain.concat(fileNameL);
        } else {
            resultUrl = domain.concat("/").concat(fileNameL);
        }
        return resultUrl;
    }

    public String getToken() {
        return token;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCloudStorage(CloudStorageTypeEnum cloudStorage) {
        this.cloudStorage = cloudStorage;
    }

    public void setDestFile(File destFile) {
        this.destFile = destFile;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setSecretAccessKey(String secretAccessKey) {
        this.secretAccessKey = secretAccessKey;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
