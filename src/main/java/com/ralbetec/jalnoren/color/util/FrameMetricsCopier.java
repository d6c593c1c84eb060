package com.ralbetec.jalnoren.color.util;

import android.view.FrameMetrics;

/**
 * Description：帧率
 *
 */
public final class FrameMetricsCopier {

    /**
     * The FrameMetrics copy constructor exists from API 24 only; guard calls on older devices.
     */
    public static FrameMetrics copyOf(FrameMetrics metrics) {
        return new FrameMetrics(metrics);
    }

}
