/*
 * Reports entering user search with a persisted visit count, and search actions with their type,
 * content and result.
 */
package com.jalnoren.analytics.sharjah.point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.analytics.sharjah.SharjahEvent;
import com.jalnoren.analytics.sharjah.SharjahPoint;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKeyPoint;

/**
 * 搜索绘友数据埋点
 */
public class SearchUserSharjahPoint {

    /**
     * 埋点：SearchUserEnter
     */
    public static void entry() {
        // The stored value must be a non-null Integer; the count reported is the one before this
        // visit, so a stored 0 is sent as "0" and 1 is saved.
        int times = (int) KidsSpUtil.get(SpKeyPoint.SearchUserEntryTimes);
        KidsSpUtil.set(SpKeyPoint.SearchUserEntryTimes, times + 1);
        new SharjahPoint(SharjahEvent.SearchUserEnter)
                .addParam("times", times + "")
                .report();
    }

    /**
     * 埋点：SearchUserAction
     */
    public static void action(@NonNull String action, @Nullable String type, String content, @Nullable String result) {
        // type and result may be null and are passed on unchanged.
        new SharjahPoint(SharjahEvent.SearchUserAction)
                .addParam("action", action)
                .addParam("type", type)
                .addParam("content", content)
                .addParam("result", result)
                .report();
    }

}
