/*
 * Contract for managing downloadable bundles by string key. Callers can query install state and
 * root path, and start a download or a key-list check that returns an IGameAssetsTask. They can
 * also read a synchronous BundleDownloadInfo snapshot, pause, cancel or remove by key, and set one
 * state-update listener.
 */
package com.jalnoren.service.api.asset;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.jalnoren.service.api.asset.bean.BundleDownloadInfo;

import java.util.List;

/**
 * Describe:Bundle的下载管理
 */
public interface IGameAssets {
    boolean isInstall(String key);

    /**
     *  获取bundle包内文件根路径
     * @param key
     * @return 如果为空，则表示获取路径异常
     */
    @Nullable
    String getAssetPath(String key);

    IGameAssetsTask checkKeyList(List<String> keyList);

    IGameAssetsTask download(String key);

    /**
     * 获取下载详情，
     * @param key
     * @return 注意这是个同步操作，请不要在主线程操作
     */
    @WorkerThread
    @NonNull
    BundleDownloadInfo getDownloadInfo(String key);

    void setOnStateUpdateListener(OnStateUpdateListener l);

    @WorkerThread
    void cancel(String key);

    void pause(String key);

    void remove(String key);

    /**
     * 是否支持Bundle更新
     */
    boolean isSupport();


}
