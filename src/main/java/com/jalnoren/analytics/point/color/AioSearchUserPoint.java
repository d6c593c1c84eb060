/*
 * Reports user-search actions through AiolosPoint, mostly with no parameters.
 */
package com.jalnoren.analytics.point.color;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

/**
 * AioSearchUserPoint
 * 用户搜索统计
 *
 */
public class AioSearchUserPoint {

    public static void entryClick() {
        new AiolosPoint(AiolosEvent.SEARCH_USER_ENTRY_CLICK)
                .report();
    }

    public static void keywordSubmit() {
        new AiolosPoint(AiolosEvent.SEARCH_USER_SUBMIT_CLICK)
                .report();
    }

    public static void historyClick() {
        new AiolosPoint(AiolosEvent.SEARCH_USER_HISTORY_CLICK)
                .report();
    }

    /**
     * Only param2 is set, so param1 stays null. A non-empty result sends (null, result), while an
     * empty one falls back to the one-parameter call with null.
     */
    public static void onSearchResult(String result) {
        new AiolosPoint(AiolosEvent.SEARCH_USER_RESULT)
                .addParam2(result)
                .report();
    }

    public static void historyDelete() {
        new AiolosPoint(AiolosEvent.SEARCH_USER_HISTORY_DELETE)
                .report();
    }

    public static void pageBack() {
        new AiolosPoint(AiolosEvent.SEARCH_USER_PAGE_BACK)
                .report();
    }

}
