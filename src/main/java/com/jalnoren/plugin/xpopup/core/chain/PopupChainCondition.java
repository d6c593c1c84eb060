/*
 * Reports whether its popup in a chain should be shown.
 */
package com.jalnoren.plugin.xpopup.core.chain;

/**
 * 弹框链中某个弹框的展示条件
 */
public interface PopupChainCondition {
    boolean condition();
}
