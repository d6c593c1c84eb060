/*
 * Fallback upload action that never uploads anything. When a callback is supplied, putObject
 * builds a failed response with error kind UNKNOWN, copying the storage type and domain from the
 * param. It then reports the failure to the callback on the main thread through a handler bound to
 * the main looper.
 */
package com.ralbetec.jalnoren.cloudstorage.android.sdk.unknown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageErrorEnum;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStoragePutParam;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageResponse;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageUploadCallBack;
import com.ralbetec.jalnoren.cloudstorage.android.core.CloudStorageUploadAction;

public class UnknownUploadAction implements CloudStorageUploadAction {
    /**
     * Bound to the main looper, so onError runs on the UI thread whichever thread called
     * putObject.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void putObject(final Context context, final CloudStoragePutParam param, final CloudStorageUploadCallBack uploadCallBack) {
        // With no callback there is nobody to notify, so nothing is built or posted. Past this
        // check, param must be non-null.
        if (uploadCallBack == null) {
            return;
        }

        final CloudStorageResponse response = new CloudStorageResponse();
        response.setResult(false);
        response.setError("不可识别的上传存储类型");
        response.setCloundStorage(param.getCloudStorage());
        response.setDomain(param.getDomain());
        response.setErrorEnum(CloudStorageErrorEnum.UNKNOWN);

        // Only the file key, error kind and message reach the callback; the response object itself
        // is not passed on.
        mHandler.post(() -> uploadCallBack.onError(param.getFileKey(), response.getErrorEnum(), response.getError()));
    }
}
