/*
 * Reports consent-flow and related dialog events through AiolosPoint, one static method per
 * user-visible moment. Each call builds a fresh AiolosPoint and sends at once, so nothing is
 * remembered between calls.
 */
package com.jalnoren.analytics.point.ad;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

/**
 * AioAdCmpPoint
 * 广告点位埋点
 *
 */
public class AioAdCmpPoint {


    /**
     * Starts timing AD_CMP_CONSENT_TIME. consentInfoUpdateEnd closes it with the same event and no
     * parameters, so the two calls must be paired.
     */
    public static void consentInfoUpdateStart() {
        new AiolosPoint(AiolosEvent.AD_CMP_CONSENT_TIME)
                .startEvent();
    }

    public static void consentInfoUpdateEnd() {
        new AiolosPoint(AiolosEvent.AD_CMP_CONSENT_TIME)
                .endEvent();
    }

    public static void consentInfoStatus(String status) {
        new AiolosPoint(AiolosEvent.AD_CMP_CONSENT_STATUS)
                .addParam1(status)
                .report();
    }

    public static void consentInfoFail(String msg) {
        new AiolosPoint(AiolosEvent.AD_CMP_CONSENT_FAIL)
                .addParam1(msg)
                .report();
    }
    public static void mainPageShow() {
        new AiolosPoint(AiolosEvent.MAIN_PAGE_SHOW)
                .report();
    }
    public static void verifyShow(boolean isLaunchScene) {
        // Maps the flag to one of two fixed scene labels, sent as param1.
        String scene = isLaunchScene ? "启动场景" : "其他场景";
        new AiolosPoint(AiolosEvent.CMP_VERIFY_DIALOG_SHOW)
                .addParam1(scene)
                .report();
    }

    /**
     * Maps result to a label: 1 gives the success text, 0 the failure text, and any other value,
     * such as -1, keeps the unknown default.
     */
    public static void verifyResult(int result) {
        String resultStr = "未知";
        if (result == 1) {
            resultStr = "成功";
        } else if (result == 0) {
            resultStr = "失败";
        }
        new AiolosPoint(AiolosEvent.CMP_VERIFY_DIALOG_RESULT)
                .addParam1(resultStr)
                .report();
    }

    public static void consentRevocationShow() {
        new AiolosPoint(AiolosEvent.CONSENT_BTN_SHOW)
                .report();
    }

    public static void consentRevocationClick() {
        new AiolosPoint(AiolosEvent.CONSENT_BTN_CLICK)
                .report();
    }

    public static void cmpShow(){
        new AiolosPoint(AiolosEvent.CMP_DIALOG_SHOW)
                .report();
    }
}
