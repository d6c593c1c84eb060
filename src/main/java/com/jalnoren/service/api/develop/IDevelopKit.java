package com.jalnoren.service.api.develop;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * 开发者专用组件
 */
public interface IDevelopKit {
    /**
     * 开启检测方法
     */
    FrameLayout attachView(Activity activity);

    /**
     * 卸载检测方法
     */
    void detachView(Activity activity);

    /**
     * 启动检测，检测主线程卡顿情况
     */
    void startLooperMonitor();

    /**
     * 获取appsetId
     */
    String getDevAppsetId();
}
