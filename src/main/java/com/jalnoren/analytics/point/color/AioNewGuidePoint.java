/*
 * Reports the new-user guide being shown and how it ended, using a private AiolosPoint subclass.
 * The three ending methods share one result event and differ only in the fixed param2 label.
 */
package com.jalnoren.analytics.point.color;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

public class AioNewGuidePoint extends AiolosPoint {

    private AioNewGuidePoint(AiolosEvent aiolosEvent) {
        super(aiolosEvent);
    }

    public static void reportShow(String title) {
        new AioNewGuidePoint(AiolosEvent.COMMON_NET_GUIDE_SHOW)
                .addParam1(title)
                .report();
    }

    /**
     * The finish, close and go-background methods all use COMMON_NET_GUIDE_RESULT, so the outcome
     * can only be told apart by param2.
     */
    public static void reportFinish(String title) {
        new AioNewGuidePoint(AiolosEvent.COMMON_NET_GUIDE_RESULT)
                .addParam1(title)
                .addParam2("顺利完成")
                .report();
    }

    public static void reportClose(String title) {
        new AioNewGuidePoint(AiolosEvent.COMMON_NET_GUIDE_RESULT)
                .addParam1(title)
                .addParam2("关闭引导")
                .report();
    }

    public static void reportGoBackground(String title) {
        new AioNewGuidePoint(AiolosEvent.COMMON_NET_GUIDE_RESULT)
                .addParam1(title)
                .addParam2("退至后台")
                .report();
    }

}
