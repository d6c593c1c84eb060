/*
 * Contract for wrapping a popup object of type T, from creating it for a Context to showing,
 * dismissing and destroying it.
 */
package com.jalnoren.plugin.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 弹框：创建、初始化、展示与关闭
 *
 * @param <T> 实际的弹框实现
 */
public interface IPopup<T> {
    void destroy();

    Context getContext();

    T getPopup();

    @NonNull
    T createPopup(Context context);

    boolean show();

    boolean isShowing();

    void initPopup(T popup);

    void dismiss();
}
