/*
 * Reports drawing-flow analytics: share failures, drawing completion, completion clicks, exits,
 * and guide display and outcome. Each method builds one SharjahPoint, adds its arguments as
 * parameters and reports it at once. Numeric values go through numeric addParam overloads rather
 * than being turned into strings here, and no state is kept between calls.
 */
package com.jalnoren.analytics.sharjah.point;

import com.jalnoren.analytics.sharjah.SharjahEvent;
import com.jalnoren.analytics.sharjah.SharjahPoint;

/**
 * Describe: 画画
 */
public class PaintSharjahPoint {

    /**
     * Event:ShareImageError
     * 分享图片失败
     */
    public static void shareImageError(String action) {
        // The action argument is sent under errorInfo.
        new SharjahPoint(SharjahEvent.ShareImageError)
                .addParam("errorInfo", action)
                .report();
    }

    /**
     * 绘画完成
     * @param paintingID        作品ID
     * @param spendTime         绘画花费时间
     * @param drawTimes         绘画点击次数
     * @param function          绘画功能
     * @param paintbrush_id     画笔贴纸ID
     */
    public static void paintComplete(String paintingID, long spendTime, int drawTimes, String function, String paintbrush_id) {
        // Reports PaintComplete, a separate event from paintDrawComplete, which adds sticker count
        // and frame but no brush ID.
        new SharjahPoint(SharjahEvent.PaintComplete)
                .addParam("paintingID", paintingID)
                .addParam("spendTime", spendTime)
                .addParam("drawTimes", drawTimes)
                .addParam("function", function)
                .addParam("paintbrush_id", paintbrush_id)
                .report();
    }


    /**
     * 绘画完成
     */
    public static void paintDrawComplete(String paintingID, long spendTime, int stickerNumber, String pictureFrame, int drawTimes, String function) {
        new SharjahPoint(SharjahEvent.PaintDrawComplete)
                .addParam("paintingID", paintingID)
                .addParam("spendTime", spendTime)
                .addParam("stickerNumber", stickerNumber)
                .addParam("pictureFrame", pictureFrame)
                .addParam("drawTimes", drawTimes)
                .addParam("function", function)
                .report();
    }

    /**
     * 绘画完成点击
     */
    public static void paintDrawCompleteClick(String action, String paintingID, String category, String function) {
        // Parameters are added in a different order from the signature, so callers must still pass
        // paintingID second and category third as declared.
        new SharjahPoint(SharjahEvent.PaintDrawCompleteClick)
                .addParam("action", action)
                .addParam("category", category)
                .addParam("paintingID", paintingID)
                .addParam("function", function)
                .report();
    }

    /**
     * Same fields as paintDrawComplete except pictureFrame, plus the integer stage.
     */
    public static void paintDrawExit(String paintingID, long spendTime, int stage, int stickerNumber, int drawTimes, String function) {
        new SharjahPoint(SharjahEvent.PaintDrawExit)
                .addParam("paintingID", paintingID)
                .addParam("spendTime", spendTime)
                .addParam("stage", stage)
                .addParam("stickerNumber", stickerNumber)
                .addParam("drawTimes", drawTimes)
                .addParam("function", function)
                .report();
    }

    /**
     * Pairs with paintGuideFinished, which reuses the same paintingID and type keys and adds a
     * result.
     */
    public static void paintGuideShow(String paintingID, String type) {
        new SharjahPoint(SharjahEvent.PaintGuideShow)
                .addParam("paintingID", paintingID)
                .addParam("type", type)
                .report();
    }

    public static void paintGuideFinished(String paintingID, String type, String result) {
        new SharjahPoint(SharjahEvent.PaintGuideFinished)
                .addParam("paintingID", paintingID)
                .addParam("type", type)
                .addParam("result", result)
                .report();
    }


}
