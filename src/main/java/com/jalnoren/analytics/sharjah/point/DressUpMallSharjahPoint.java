/*
 * Records a dress-up mall click as one analytics event; the caller's from value is sent under the
 * paintingID parameter.
 */
package com.jalnoren.analytics.sharjah.point;

import com.jalnoren.analytics.sharjah.SharjahEvent;
import com.jalnoren.analytics.sharjah.SharjahPoint;

/**
 * Describe: 换装商城
 */
public class DressUpMallSharjahPoint {

    /**
     * Event:DressUpMallClick
     * 换装商城点击事件
     */
    public static void mallClick(String actionType, String from) {
        new SharjahPoint(SharjahEvent.DressUpMallClick)
                .addParam("type", actionType)
                .addParam("paintingID", from)
                .report();
    }

}
