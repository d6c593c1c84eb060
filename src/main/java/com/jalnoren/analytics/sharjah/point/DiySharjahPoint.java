/*
 * Sends analytics events for the model and sticker DIY screens, each built as a SharjahPoint with
 * chained parameters and reported at once. Entry events carry a visit count kept in a static field
 * and mirrored to the persistent cache under a separate key per screen. entryClick reads a picture
 * URL that callers must store in sLastClickItemPicUrl beforehand.
 */
package com.jalnoren.analytics.sharjah.point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.analytics.sharjah.SharjahEvent;
import com.jalnoren.analytics.sharjah.SharjahPoint;
import com.jalnoren.utils.KidsPathHelper;
import com.jalnoren.utils.sp.SpCacheUtils;
import com.jalnoren.utils.sp.key.SpKey;

import java.util.Map;

/**
 * Describe: 模特页面埋点
 */
public class DiySharjahPoint {

    /**
     * Null until the first model entry of the process; after that it holds the running count that
     * is written back to the cache.
     */
    private static Integer sTimes;

    /**
     * Same as sTimes, but counted separately for sticker entry calls.
     */
    private static Integer sStickerTimes;

    /**
     * Set by callers before entryClick so the click event can tell a remote picture from a local
     * one; it keeps its value until overwritten.
     */
    @Nullable
    public static String sLastClickItemPicUrl;

    /**
     * Event:DiyEntryEnter
     * 模特页面进入
     */
    public static void modelEntryEnter() {
        // On the first call the stored count is loaded and reported without adding one; each later
        // call adds one in memory, so a stored 4 reports 4, then 5.
        if (sTimes == null) {
            sTimes = (Integer) SpCacheUtils.get(SpKey.OpenDiyModelTimes);
        } else {
            sTimes += 1;
        }
        // Written on every call, so the next process starts from the last reported count.
        SpCacheUtils.setAsync(SpKey.OpenDiyModelTimes, sTimes);
        new SharjahPoint(SharjahEvent.DiyEntryEnter)
                .addParam("function", "模特")
                .addParam("times", sTimes + "")
                .report();
    }


    public static void compDownClick(String materialID) {
        new SharjahPoint(SharjahEvent.DIY_MODEL_COMP_DOWN_CLICK)
                .addParam("function", "模特")
                .addParam("materialID", materialID)
                .report();
    }

    public static void compDownResult(String materialID, String result) {
        new SharjahPoint(SharjahEvent.DIY_MODEL_COMP_DOWN_RESULT)
                .addParam("function", "模特")
                .addParam("materialID", materialID)
                .addParam("result", result)
                .report();
    }

    public static void modelComplete(long useTime, @NonNull Map<String, String> itemIds) {
        SharjahPoint sharjahPoint = new SharjahPoint(SharjahEvent.DiyModelComplete)
                .addParam("speedTime", useTime + "");
        // Each map entry becomes its own parameter, with the key as its name, added after
        // speedTime in the map's iteration order.
        for (Map.Entry<String, String> entry : itemIds.entrySet()) {
            sharjahPoint.addParam(entry.getKey(), entry.getValue());
        }
        sharjahPoint.report();
    }

    /**
     * Event:DiyEntryEnter
     * 饰品页面进入
     */
    public static void stickerEntryEnter() {
        // Same load-then-increment sequence as the model entry, but against the sticker key, so
        // the two counts never mix.
        if (sStickerTimes == null) {
            sStickerTimes = (Integer) SpCacheUtils.get(SpKey.OpenDiyStickerTimes);
        } else {
            sStickerTimes += 1;
        }
        SpCacheUtils.setAsync(SpKey.OpenDiyStickerTimes, sStickerTimes);
        new SharjahPoint(SharjahEvent.DiyEntryEnter)
                .addParam("function", "饰品")
                .addParam("times", sStickerTimes + "")
                .report();
    }

    public static void stickerComplete(long passTime) {
        new SharjahPoint(SharjahEvent.DiyStickerComplete)
                .addParam("speedTime", passTime + "")
                .report();
    }

    /**
     * The pic value comes from the last stored item URL, not from the arguments, so it reflects
     * whichever item was recorded most recently.
     */
    public static void entryClick(String result, String function) {
        new SharjahPoint(SharjahEvent.DiyEntryClick)
                .addParam("function", function)
                .addParam("pic", KidsPathHelper.isRemotePath(sLastClickItemPicUrl) ? "服务端下发" : "本地图片")
                .addParam("result", result)
                .report();
    }

    public static void stickerSelect(String source, String template) {
        new SharjahPoint(SharjahEvent.DiyStickerSelect)
                .addParam("template", template)
                .addParam("source", source)
                .report();
    }
}
