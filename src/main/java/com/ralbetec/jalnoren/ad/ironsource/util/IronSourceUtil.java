/*
 * Helpers that format IronSource error data into a message string and update an AdUnit after a
 * load.
 */
package com.ralbetec.jalnoren.ad.ironsource.util;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

/**
 * IronSource / LevelPlay 回调数据的转换
 */
public final class IronSourceUtil {
    private IronSourceUtil() {
    }

    /**
     * @return 带错误码的错误信息
     */
    public static String handleErrorMessage(int errorCode, String errorMessage) {
        // Code 509 with null text gives "IronSource error 509: ".
        return "IronSource error " + errorCode + ": " + (errorMessage == null ? "" : errorMessage);
    }

    /**
     * 加载成功时记录广告单元的价格。加载回调只带实例 id，价格先清零，
     * 实际收益随展示时的 ImpressionData 写入 setShowRevenue
     */
    public static void setPrice(AdPlacement.AdUnit adUnit, AdInfo adInfo) {
        if (adUnit == null || adInfo == null) {
            return;
        }
        // adInfo is only null-checked and its contents are not read; any earlier price is
        // overwritten with 0.
        adUnit.setPrice(0f);
    }
}
