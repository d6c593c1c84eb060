package com.jalnoren.plugin.xpopup.core.xpopup.interfaces;

/**
 * 只需重写关心的回调
 */
public abstract class SimpleCallback implements XPopupCallback {
}
