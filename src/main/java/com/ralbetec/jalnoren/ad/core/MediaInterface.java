/*
 * Callbacks through which a native video player reports progress, prepared size, errors and
 * completion.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * 原生视频播放状态回调
 */
public interface MediaInterface {
    void onUpdated(int progress);

    void onPrepared(int width, int height);

    void onError(int width, int height);

    void onComplete(int i);
}
