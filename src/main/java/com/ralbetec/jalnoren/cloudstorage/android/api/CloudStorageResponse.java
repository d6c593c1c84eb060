/*
 * Result of one upload as handed to CloudStorageUploadCallBack.complete: success flag, error code
 * and message, the service's reply, the storage type and the target domain. A new instance reads
 * as failed, with UNKNOWN error and ALIBABA type, until its fields are set. The Alibaba backend
 * fills every field and sets errorEnum to SUCCESS exactly when result is true.
 */
package com.ralbetec.jalnoren.cloudstorage.android.api;

public class CloudStorageResponse {
    private boolean result = false; //是否上传成功
    private CloudStorageErrorEnum errorEnum = CloudStorageErrorEnum.UNKNOWN; //错误码
    private String error; //错误信息
    /**
     * On success from the Alibaba backend this holds the ETag returned by the put request.
     */
    private String responseJson; //上传成功返回的内容
    private CloudStorageTypeEnum cloundStorage = CloudStorageTypeEnum.ALIBABA; //使用的存储类型

    private String domain; //上传目标的domain

    public CloudStorageTypeEnum getCloundStorage() {
        return cloundStorage;
    }

    public String getDomain() {
        return domain;
    }

    public String getError() {
        return error;
    }

    public CloudStorageErrorEnum getErrorEnum() {
        return errorEnum;
    }

    public String getResponseJson() {
        return responseJson;
    }

    /**
     * Returns the result flag, which stays false unless setResult(true) was called.
     */
    public boolean isOk() {
        return result;
    }

    public void setCloundStorage(CloudStorageTypeEnum cloundStorage) {
        this.cloundStorage = cloundStorage;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorEnum(CloudStorageErrorEnum errorEnum) {
        this.errorEnum = errorEnum;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "CloudStorageResponse{" +
                "result=" + result +
                ", errorEnum=" + errorEnum +
                ", error='" + error + '\'' +
                ", responseJson='" + responseJson + '\'' +
                ", cloundStorage=" + cloundStorage +
                ", domain='" + domain + '\'' +
                '}';
    }
}
