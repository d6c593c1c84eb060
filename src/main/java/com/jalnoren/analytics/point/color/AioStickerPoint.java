/*
 * Reports sticker-page events. Each call creates a plain AiolosPoint rather than a subclass, and
 * the methods share no state. Every argument is passed through unchanged, and positions arrive
 * already as strings.
 */
package com.jalnoren.analytics.point.color;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

/**
 * 贴纸页统计
 */
public class AioStickerPoint {

    /**
     * 进入贴纸页
     */
    public static void stickerPageEnter(String activityName) {
        new AiolosPoint(AiolosEvent.STICKER_PAGE_ENTER)
                .addParam1(activityName)
                .report();
    }

    /**
     * 选择贴纸
     */
    public static void stickerItemSelect(String position) {
        new AiolosPoint(AiolosEvent.STICKER_ITEM_SELECTED)
                .addParam1(position)
                .report();
    }

    /**
     * 删除贴纸
     */
    public static void stickerItemRemove(String id) {
        new AiolosPoint(AiolosEvent.STICKER_ITEM_REMOVE)
                .addParam1(id)
                .report();
    }

    /**
     * 选择贴纸框
     */
    public static void stickerFrameSelect(String type,
                                          String position) {
        // The frame type goes in param1 and its position in param2. The other sticker reports use
        // only param1.
        new AiolosPoint(AiolosEvent.STICKER_FRAMES_SELECT)
                .addParam1(type)
                .addParam2(position)
                .report();
    }
}
