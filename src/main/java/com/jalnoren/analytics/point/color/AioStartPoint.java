/*
 * Sends start-up analytics events. Each static method builds a private AioStartPoint for one fixed
 * AiolosEvent, fills it through the chained addParam1/addParam2 calls and ends with report(). The
 * methods share no state. The local-count and storage reports also add onlyOnce() to their chain.
 */
package com.jalnoren.analytics.point.color;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;
import com.jalnoren.utils.KidsNetUtil;
import com.jalnoren.utils.SdUtil;
import com.ralbetec.android.base.util.LanguageUtil;

/**
 * 描述：启动项统计
 */
public class AioStartPoint extends AiolosPoint {

    private AioStartPoint(AiolosEvent code) {
        super(code);
    }

    /**
     * 动态图标统计
     *
     * @param launchViewName 启动的是谁
     */
    public static void reportDynamicIcon(@NonNull String launchViewName) {
        // param1 is the language, a hyphen, then the view name with every "SplashAct" removed. For
        // example, "HomeSplashAct" gives language + "-Home", because String.replace removes all
        // occurrences.
        String language = LanguageUtil.getLanguage();
        new AioStartPoint(AiolosEvent.COMMON_START_UP_DYNAMIC_ICON)
                .addParam1(language + "-" + launchViewName.replace("SplashAct", ""))
                .report();
    }

    /**
     * 本地数据统计，仅一次
     */
    public static void reportLocalCount(int localJsonCount,
                                        int localMusicCount) {
        // "" + localJsonCount and String.valueOf produce the same decimal text, so both counts are
        // sent as plain number strings.
        new AioStartPoint(AiolosEvent.COMMON_START_LOCAL_COUNT)
                .onlyOnce()
                .addParam1("" + localJsonCount)
                .addParam2(String.valueOf(localMusicCount))
                .report();
    }

    /**
     * 启动联网统计
     */
    public static void reportStartNet() {
        new AioStartPoint(AiolosEvent.COMMON_START_NET)
                .addParam1(KidsNetUtil.getConnectFlag())
                .report();
    }

    /**
     * 存储空间统计，仅一次
     */
    @WorkerThread
    public static void reportStartSdcardAvailableSize() {
        // The available size and the total size go through different formatters. The @WorkerThread
        // mark means callers should run this off the main thread.
        String availableSize = SdUtil.getFormatSizeForAnalysis(SdUtil.getSDAvailableSizeByte());
        new AioStartPoint(AiolosEvent.COMMON_START_SDCARD_AVAILABLE_SIZE)
                .onlyOnce()
                .addParam1(availableSize)
                .addParam2(SdUtil.getFormatSizeForTotal(SdUtil.getSDTotalSize()))
                .report();
    }

}
