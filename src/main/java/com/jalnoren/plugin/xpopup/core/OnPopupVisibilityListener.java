package com.jalnoren.plugin.xpopup.core;

/**
 * 弹框内容可见性变化
 */
public interface OnPopupVisibilityListener {
    /**
     * @param visibility View.VISIBLE / INVISIBLE / GONE
     */
    void onVisibilityChanged(int visibility);
}
