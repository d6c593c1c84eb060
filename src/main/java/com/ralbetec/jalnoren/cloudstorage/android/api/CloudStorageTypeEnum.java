/*
 * Lists the storage backends, each with a name key, a numeric code that CloudStorageManager uses
 * as its map key, and the class name it instantiates by reflection. Both who methods scan the
 * values by key or by code and return null when none matches.
 */
package com.ralbetec.jalnoren.cloudstorage.android.api;

import android.text.TextUtils;

import com.ralbetec.jalnoren.cloudstorage.android.sdk.alibaba.AlibabaOssUploadAction;
import com.ralbetec.jalnoren.cloudstorage.android.sdk.unknown.UnknownUploadAction;

public enum CloudStorageTypeEnum {
    ALIBABA("ALIBABA", 2, AlibabaOssUploadAction.class.getName()),
    UNKNOWN("UNKNOWN", -1, UnknownUploadAction.class.getName());

    private final int code;
    private final String key;
    private final String className;

    CloudStorageTypeEnum(String key, int code, String className) {
        this.key = key;
        this.code = code;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public int getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }

    /**
     * TextUtils.equals compares by content and accepts null, so a null key returns null rather
     * than throwing.
     */
    public static CloudStorageTypeEnum who(String key) {
        CloudStorageTypeEnum[] enums = values();
        for (CloudStorageTypeEnum cste : enums) {
            if (TextUtils.equals(cste.key, key)) {
                return cste;
            }
        }
        return null;
    }

    public static CloudStorageTypeEnum who(int code) {
        CloudStorageTypeEnum[] enums = values();
        for (CloudStorageTypeEnum cste : enums) {
            if (cste.code == code) {
                return cste;
            }
        }
        return null;
    }
}
