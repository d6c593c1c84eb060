/*
 * Both callbacks have empty defaults, so implementers override only the ones they need.
 */
package com.jalnoren.plugin.xpopup.core.xpopup.interfaces;

import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup;

/**
 * BaseXPopup 的展示/关闭回调（回调参数为弹框本身）
 */
public interface XPopupCallback {
    default void onShow(BaseXPopup popup) {
    }

    default void onDismiss(BaseXPopup popup) {
    }
}
