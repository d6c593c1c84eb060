/*
 * Builds a chain popup when asked, and may return null instead of a BaseXPopup.
 */
package com.jalnoren.plugin.xpopup.core.chain;

import androidx.annotation.Nullable;

import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup;

/**
 * 弹框链中的一个弹框，轮到它时才创建
 */
public interface PopupChainPopup {
    @Nullable
    BaseXPopup createPopup();
}
