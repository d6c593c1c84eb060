/*
 * Reports the end of background-music playback, with the track title as param1.
 */
package com.jalnoren.analytics.point.color;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

public class AioCommonPoint {

    public static void bgmPlayEnd(String title) {
        new AiolosPoint(AiolosEvent.COMMON_DRAW_BGM_PLAY_END)
                .addParam1(title)
                .report();
    }

}
