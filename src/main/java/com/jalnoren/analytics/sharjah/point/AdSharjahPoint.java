/*
 * Reports a successful rewarded-ad display as one analytics event, with the calling feature as the
 * only varying parameter.
 */
package com.jalnoren.analytics.sharjah.point;

import com.jalnoren.analytics.sharjah.SharjahEvent;
import com.jalnoren.analytics.sharjah.SharjahPoint;

/**
 * Describe: 广告埋点
 */
public class AdSharjahPoint {

    /**
     * Event:AdShow
     * 激励广告成功展示
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void onShow(String function) {
        // Type and result are fixed literals, so every call records a success.
        new SharjahPoint(SharjahEvent.AD_SHOW)
                .addParam("type", "激励广告")
                .addParam("function", function)
                .addParam("result", "成功")
                .report();
    }

}
