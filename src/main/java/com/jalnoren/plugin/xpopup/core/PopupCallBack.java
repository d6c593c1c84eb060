/*
 * Receives the popup itself when it is shown and when dismissed.
 */
package com.jalnoren.plugin.xpopup.core;

/**
 * 弹框展示与关闭回调
 */
public interface PopupCallBack<T> {
    void onShow(T popup);

    void onDismiss(T popup);
}
