/*
 * Lets a natively rendered ad view report render failure, close, click and numeric events back to
 * the ad layer.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * 原生渲染视图向广告层回报的事件
 */
public interface IBaseNativeViewListener {
    void onAdRenderFail(int code, String message);

    void onAdClose();

    /**
     * @param event 1 表示素材已显示
     */
    void onEventCallBack(int event);

    default void onAdClick() {
    }
}
