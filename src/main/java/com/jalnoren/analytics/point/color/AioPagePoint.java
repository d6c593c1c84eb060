/*
 * Reports home-banner, my-paints, age-check and profile-popup events through AiolosPoint, each
 * sent as soon as it is called.
 */
package com.jalnoren.analytics.point.color;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

public class AioPagePoint {

    public static void mainBannerShow() {
        new AiolosPoint(AiolosEvent.COMMON_PAGE_MAIN_BANNER_SHOW)
                .report();
    }

    public static void mainBannerClick(String content) {
        new AiolosPoint(AiolosEvent.COMMON_PAGE_MAIN_BANNER_CLICK)
                .addParam1(content)
                .report();
    }

    public static void enterMyPaints() {
        new AiolosPoint(AiolosEvent.COMMON_ENTER_PAINTS)
                .report();
    }

    /**
     * The age is sent as its decimal string, for example 7 becomes "7".
     */
    public static void verifyAge(int age) {
        new AiolosPoint(AiolosEvent.VERIFY_AGE)
                .addParam1(String.valueOf(age))
                .report();
    }

    public static void userProfileEditPopup(String str){
        new AiolosPoint(AiolosEvent.USER_PROFILE_EDIT_POPUP)
                .addParam1(str)
                .report();
    }

}
