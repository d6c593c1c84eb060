/*
 * Declares a no-argument click callback with a single onClick method.
 */
package com.ralbetec.jalnoren.color.ui.popup;

public interface GuideClickCallBack {
    void onClick();
}
