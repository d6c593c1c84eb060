/*
 * Holds global popup settings: the image loader that PopupViewHelper uses and the XPopup library's
 * shadow color. It also posts the popup shown or hidden state as a Boolean on the KidsRxBus
 * POPUP_STATE event.
 */
package com.jalnoren.plugin.xpopup.core;

import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.lxj.xpopup.XPopup;

/**
 * 描述：弹框
 */
public class PopupSDK {
    /**
     * Starts as a DefaultImageLoader, so getImageLoader returns a loader even if init is never
     * called.
     */
    private static PopupImageLoader imageLoader = new DefaultImageLoader();

    public static PopupImageLoader getImageLoader() {
        return imageLoader;
    }

    public static void init(PopupImageLoader imageLoader) {
        //注意：这里是初始化全局的设置，不是某一个弹框的个性设置
        setShadowColor(0x7f000000);//设置遮罩背景
        setImageLoader(imageLoader);

    }

    public static void onPopupDismiss(BasePopup popup) {
        //通知框架，弹框关闭了
        KidsRxBus.post(KidsEvent.POPUP_STATE, Boolean.FALSE);
    }

    public static void onPopupShow(BasePopup basePopup) {
        //通知框架，弹框显示了
        KidsRxBus.post(KidsEvent.POPUP_STATE, Boolean.TRUE);
    }

    public static void setImageLoader(PopupImageLoader imageLoader) {
        PopupSDK.imageLoader = imageLoader;
    }

    public static void setShadowColor(int shadowColor) {
        // Changes the library-wide setting rather than one popup's.
        XPopup.setShadowBgColor(shadowColor);
    }
}
