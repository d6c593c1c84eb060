/*
 * Routes upload requests to a storage backend chosen by the request's storage type. The first call
 * to getInstance builds the single instance, which instantiates by reflection each class named in
 * CloudStorageTypeEnum and stores it in a static map keyed by the type's code. putObject looks the
 * backend up in that map and delegates to it. The OSS credential-provider methods reach only the
 * Alibaba backend and do nothing, or return null or false, when it is not registered.
 */
package com.ralbetec.jalnoren.cloudstorage.android.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.ralbetec.jalnoren.cloudstorage.android.core.CloudStorageUploadAction;
import com.ralbetec.jalnoren.cloudstorage.android.sdk.alibaba.AlibabaOssUploadAction;

import java.util.HashMap;

//文件上传管理器
public class CloudStorageManager {
    private static final String TAG = "CloudStorageManager";
    /**
     * Static and filled only from the constructor, so each backend is built once and shared by
     * every caller of the singleton.
     */
    private static final HashMap<Integer, CloudStorageUploadAction> ACTION_MAP = new HashMap<>();
    private static volatile CloudStorageManager instance;
    private final Context context;

    /**
     * The context is read only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static CloudStorageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudStorageManager.class) {
                if (instance == null) {
                    instance = new CloudStorageManager(context);
                }
            }
        }
        return instance;
    }

    private CloudStorageManager(Context context) {
        // Keeps the application context rather than the context passed in, so an Activity handed
        // to getInstance is not stored by the singleton.
        this.context = context.getApplicationContext();
        registerCloudStorageHandler(); // 构造的时候注册，将CloudStorageTypeEnum中的类实例化后存进map
    }

    private void registerCloudStorageHandler() {
        for (CloudStorageTypeEnum cste : CloudStorageTypeEnum.values()) {
            if (!TextUtils.isEmpty(cste.getClassName())) {
                try {
                    // Needs a public no-argument constructor; a class that fails to load or
                    // instantiate is printed and skipped, leaving its code absent from the map.
                    Object object = Class.forName(cste.getClassName()).newInstance();
                    if (object instanceof CloudStorageUploadAction) {
                        ACTION_MAP.put(cste.getCode(), (CloudStorageUploadAction) object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public OSSFederationCredentialProvider getOSSFederationCredentialProvider() {
        CloudStorageUploadAction action = ACTION_MAP.get(CloudStorageTypeEnum.ALIBABA.getCode());
        if (action instanceof AlibabaOssUploadAction) {
            return ((AlibabaOssUploadAction) action).getOssAuthCredentialsProvider();
        }
        return null;
    }

    // 判断阿里云的OSS鉴权(OSSFederationCredentialProvider)是否已设置
    public boolean hasOssAuthCredentialsProvider() {
        CloudStorageUploadAction action = ACTION_MAP.get(CloudStorageTypeEnum.ALIBABA.getCode());
        if (action instanceof AlibabaOssUploadAction) {
            return ((AlibabaOssUploadAction) action).hasOssAuthCredentialsProvider();
        }
        return false;
    }

    public void putObject(CloudStoragePutParam putParam, CloudStorageUploadCallBack callBack) {
        int curUploadAction = putParam.getCloudStorage().getCode();
        // A type with no registered backend, for example ALIBABA whose class failed to
        // instantiate, falls back to the UNKNOWN backend; if that is missing too, the callback is
        // never called.
        if (ACTION_MAP.containsKey(curUploadAction)) {
            ACTION_MAP.get(curUploadAction).putObject(context, putParam, callBack);
        } else {
            Log.e(TAG, "无效的 curUploadAction=" + curUploadAction);
            CloudStorageUploadAction action = ACTION_MAP.get(CloudStorageTypeEnum.UNKNOWN.getCode());
            if (action != null) {
                action.putObject(context, putParam, callBack);
            }
        }
    }

    //阿里云才需要进行这个操作
    public void setOSSFederationCredentialProvider(OSSFederationCredentialProvider provider) {
        CloudStorageUploadAction action = ACTION_MAP.get(CloudStorageTypeEnum.ALIBABA.getCode());
        if (action instanceof AlibabaOssUploadAction) {
            ((AlibabaOssUploadAction) action).setOssAuthCredentialsProvider(provider);
        }
    }
}
