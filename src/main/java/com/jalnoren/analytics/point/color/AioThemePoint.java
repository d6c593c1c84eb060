/*
 * Reports coloring-screen events through a private AioThemePoint. The color reports pass the
 * position straight through. The exit report first turns an operation count into a range label
 * with getReportOptionInfo.
 */
package com.jalnoren.analytics.point.color;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

/**
 * 描述：涂色界面统计点
 */
public class AioThemePoint extends AiolosPoint {

    private AioThemePoint(AiolosEvent code) {
        super(code);
    }

    /**
     * 将次数转换为统计区间
     */
    public static String getReportOptionInfo(int b) {
        // The upper bounds are inclusive, and zero or any negative count gives "0". For example, 5
        // gives "1-5", 6 gives "6-15", 100 gives "61-100", and 101 falls through to the final
        // over-100 label.
        if (b <= 0) {
            return "0";
        } else if (b <= 5) {
            return "1-5";
        } else if (b <= 15) {
            return "6-15";
        } else if (b <= 30) {
            return "16-30";
        } else if (b <= 60) {
            return "31-60";
        } else if (b <= 100) {
            return "61-100";
        } else {
            return "100次以上";
        }
    }

    /**
     * 选择颜色
     */
    public static void reportColorSelect(String position) {
        new AioThemePoint(AiolosEvent.COMMON_EDIT_PAGE_COLOR_CLICK)
                .addParam1(position)
                .report();
    }

    /**
     * 选择填充颜色
     */
    public static void reportFillColorSelect(String position) {
        new AioThemePoint(AiolosEvent.COMMON_EDIT_PAGE_COLOR_FILL_CLICK)
                .addParam1(position)
                .report();
    }

    /**
     * 退出编辑页，上报操作次数区间
     */
    public static void reportPageExitOptionCount(String res,
                                                 int backToPaint) {
        // res is sent unchanged, while backToPaint becomes a bucket label. For example, 20 gives
        // "16-30".
        new AioThemePoint(AiolosEvent.COMMON_EDIT_PAGE_EXIT)
                .addParam1(res)
                .addParam2("" + getReportOptionInfo(backToPaint))
                .report();
    }
}
