/*
 * Handle for one asset operation. Listeners are added through methods that return an
 * IGameAssetsTask for chaining, and execute() runs it. The task exposes its pack name, key
 * membership, error and per-request BundleDownloadInfo.
 */
package com.jalnoren.service.api.asset;

import com.jalnoren.service.api.asset.bean.BundleDownloadInfo;

public interface IGameAssetsTask {
    /**
     * 任务包名
     */
    String getPackName();

    boolean contain(String key);

    /**
     * 错误 对象
     */
    Throwable getException();

    /**
     * 错误信息
     */
    String getMessage();

    /**
     * 获取单个请求的信息
     */
    BundleDownloadInfo getDownloadInfo();

    IGameAssetsTask addOnCompleteListener(OnCompleteListener l);

    IGameAssetsTask addOnFailureListener(OnFailureListener l);

    IGameAssetsTask addOnStateUpdateListener(OnStateUpdateListener l);

    void execute();
}
