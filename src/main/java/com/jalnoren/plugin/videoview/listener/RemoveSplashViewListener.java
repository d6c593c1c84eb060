/*
 * Callback BoxVideoView calls when its video reports that rendering has started.
 */
package com.jalnoren.plugin.videoview.listener;

/**
 * 视频开始出画面时，移除盖在上面的启动图
 */
public interface RemoveSplashViewListener {
    void remove();
}
