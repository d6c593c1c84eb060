package com.ralbetec.jalnoren.cloudstorage.android.core;

import android.content.Context;

import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStoragePutParam;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageUploadCallBack;

//文件上传类的接口，各云存储的上传实现此接口
public interface CloudStorageUploadAction {
    // 开放给外层调用的上传方法
    void putObject(Context context, CloudStoragePutParam param, CloudStorageUploadCallBack callBack);
}
