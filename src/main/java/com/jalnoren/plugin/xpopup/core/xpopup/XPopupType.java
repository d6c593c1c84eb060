/*
 * Selects a full-screen or a bottom-anchored popup layout.
 */
package com.jalnoren.plugin.xpopup.core.xpopup;

/**
 * 弹框样式：全屏或底部弹出
 */
public enum XPopupType {
    FullScreen,
    Bottom
}
