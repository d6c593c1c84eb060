/*
 * Reports DIY sticker and model events through AiolosPoint, each with up to two string parameters.
 * Several methods fill param2 with a fixed "default" so that report always takes the two-parameter
 * path.
 */
package com.jalnoren.analytics.point.color;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

public class AioDiyPoint {

    public static void selectStickerTemplate(String templateId, String name) {
        new AiolosPoint(AiolosEvent.DIY_STICKER_SELECT)
                .addParam1(templateId)
                .addParam2(name)
                .report();
    }

    public static void completeSticker(String templateId, String name) {
        new AiolosPoint(AiolosEvent.DIY_STICKER_COMPLETE)
                .addParam1(templateId)
                .addParam2(name)
                .report();
    }


    public static void stageChanged(String dress, String name) {
        new AiolosPoint(AiolosEvent.DIY_MODEL_PAGE_CHANGED)
                .addParam1(dress)
                .addParam2(name)
                .report();
    }

    public static void dressUpItemClick(String dress, String name) {
        new AiolosPoint(AiolosEvent.DIY_MODEL_DRESS_UP_ITEM_CLICK)
                .addParam1(dress)
                .addParam2(name)
                .report();
    }

    /**
     * With param2 fixed to "default", the dress value is always sent through the two-parameter
     * overload.
     */
    public static void compDownClick(String dress) {
        new AiolosPoint(AiolosEvent.DIY_MODEL_COMP_DOWN_CLICK)
                .addParam1(dress)
                .addParam2("default")
                .report();
    }

    public static void compDownResult(String dress, String result) {
        new AiolosPoint(AiolosEvent.DIY_MODEL_COMP_DOWN_RESULT)
                .addParam1(dress)
                .addParam2(result)
                .report();
    }

    /**
     * The order is reversed here: the source goes in param1 and the dress in param2, unlike the
     * other dress methods in this class.
     */
    public static void entryClick(String dress, String from) {
        new AiolosPoint(AiolosEvent.DIY_ENTRY_CLICK)
                .addParam1(from)
                .addParam2(dress)
                .report();
    }

    /**
     * Both parameters are fixed, so every call sends the same pair.
     */
    public static void entryShow() {
        new AiolosPoint(AiolosEvent.DIY_ENTRY_SHOW)
                .addParam1("模特")
                .addParam2("default")
                .report();
    }

}
