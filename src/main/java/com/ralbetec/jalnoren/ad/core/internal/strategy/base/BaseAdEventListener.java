package com.ralbetec.jalnoren.ad.core.internal.strategy.base;

/**
 * 策略层在展示时挂到广告回调上的事件监听：展示阶段的事件同时通知它
 */
public interface BaseAdEventListener {
    /**
     * @param event 事件名（show、click、close、renderFail）
     */
    void onAdEvent(String event);
}
