/*
 * Reports the rating prompt being shown and the rating chosen, using a private AiolosPoint
 * subclass.
 */
package com.jalnoren.analytics.point.color;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

public class AioRatePoint extends AiolosPoint {

    private AioRatePoint(AiolosEvent aiolosEvent) {
        super(aiolosEvent);
    }

    public static void reportRateShow() {
        new AioRatePoint(AiolosEvent.COMMON_RATE_SHOW)
                .report();
    }

    /**
     * Concatenating with an empty string turns 4 into "4".
     */
    public static void reportRateFinish(int rate) {
        new AioRatePoint(AiolosEvent.COMMON_RATE_FINISH)
                .addParam1(rate + "")
                .report();
    }

}
