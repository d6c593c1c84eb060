/*
 * Declares a callback that receives the newly chosen texture, which must not be null.
 */
package com.ralbetec.jalnoren.color.ui.view.palette;

import com.ralbetec.jalnoren.color.core.bean.Texture;

import org.jetbrains.annotations.NotNull;

/**
 * 材质切换监听器
 */
public interface OnTextureChangeListener {
    void onTextureChange(@NotNull Texture texture);
}
