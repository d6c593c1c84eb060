/*
 * Result codes passed to upload callbacks: success 0, manual cancel 1, invalid token 2, unknown
 * -1. get() returns the number and getKey() the name.
 */
package com.ralbetec.jalnoren.cloudstorage.android.api;

public enum CloudStorageErrorEnum {
    SUCCESS("SUCCESS", 0),      //上传成功
    CANCEL("CANCEL", 1),        //手动取消上传
    TOKEN("TOKEN", 2),           //token 无效
    UNKNOWN("UNKNOWN", -1);      //未知错误

    CloudStorageErrorEnum(String key, int code) {
        this.key = key;
        this.code = code;
    }

    private final String key;
    private final int code;

    public int get() {
        return code;
    }

    public String getKey() {
        return key;
    }

}
