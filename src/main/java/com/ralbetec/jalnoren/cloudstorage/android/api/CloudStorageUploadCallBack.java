package com.ralbetec.jalnoren.cloudstorage.android.api;

/**
 * 上传文件的回调
 */
public interface CloudStorageUploadCallBack {
    /**
     * 上传进度回调
     *
     * @param fileKey     //文件名
     * @param currentSize //当前进度
     */
    void uploadOptions(String fileKey, double currentSize);

    /**
     * 上传结束后的回调，成功与失败在内部自己处理
     *
     * @param fileKey  //文件名
     * @param response //响应内容
     */
    void complete(String fileKey, CloudStorageResponse response);

    /**
     * 上传中的错误回调
     *
     * @param fileKey   //文件名
     * @param errorEnum //错误码
     * @param error     //错误内容
     */
    void onError(String fileKey, CloudStorageErrorEnum errorEnum, String error);

    /**
     * The Alibaba action never calls this or uploadOptions; it only reports complete or onError,
     * both on the main thread.
     */
    boolean isProgressCancel();
}
