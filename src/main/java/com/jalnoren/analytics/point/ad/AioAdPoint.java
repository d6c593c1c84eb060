/*
 * Reports rewarded-ad show and result events, tagged with a purchase scene that callers set
 * beforehand.
 */
package com.jalnoren.analytics.point.ad;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

/**
 * AioAdPoint
 * 广告点位埋点
 *
 */
public class AioAdPoint {

    /**
     * The scene is process-wide and shared by both reports. It keeps its initial label until
     * setPurchaseScene replaces it, and every later report uses the latest value.
     */
    private static String sScene = "模特";

    public static void setPurchaseScene(String scene) {
        sScene = scene;
    }

    /**
     * param2 is always a fixed non-empty label, so report always takes the two-parameter path.
     */
    public static void onShow() {
        new AiolosPoint(AiolosEvent.AD_REWARD_SHOW)
                .addParam1(sScene)
                .addParam2("激励广告")
                .report();
    }

    public static void onResult(boolean isSuccess) {
        new AiolosPoint(AiolosEvent.AD_REWARD_RESULT)
                .addParam1(sScene)
                .addParam2(isSuccess ? "成功" : "失败")
                .report();
    }

}
