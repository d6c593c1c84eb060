/*
 * Reports click, launch-time and community events through a private AiolosPoint subclass that adds
 * no behaviour of its own. Two static fields carry state between calls. sLaunchStartTime links
 * reportLaunchTimeStart to reportLaunchTimeEnd. cutTabTitle is written by reportTabClick and read
 * by reportItemClick, so item clicks are tagged with the most recently reported tab. Several
 * methods build a plain AiolosPoint instead, which sends the same way.
 */
package com.jalnoren.analytics.point.color;

import android.text.TextUtils;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

public class AioClickPoint extends AiolosPoint {

    /**
     * Stays 0 until reportLaunchTimeStart runs. An end call without a start then measures from the
     * epoch and lands in the over-60-seconds bucket.
     */
    private static long sLaunchStartTime;
    /**
     * Public and mutable; starts as the home-tab label and holds the title last passed to
     * reportTabClick.
     */
    public static String cutTabTitle = "首页";

    private AioClickPoint(AiolosEvent aiolosEvent) {
        super(aiolosEvent);
    }

    /**
     * An empty or null channelPage is replaced by the home-page label, so param2 is never empty
     * and report uses the two-parameter path.
     */
    public static void pushEnter(boolean isLocalPush, String channelPage) {
        new AioClickPoint(AiolosEvent.COMMON_PUSH)
                .addParam1(isLocalPush ? "本地推送" : "服务端推送")
                .addParam2(TextUtils.isEmpty(channelPage) ? "主页" : channelPage)
                .report();
    }

    public static void reportPaintFinish(String title, String id) {
        new AioClickPoint(AiolosEvent.COMMON_DRAW_PAINT_FINISH)
                .addParam1(title)
                .addParam2(id)
                .report();
    }

    public static void reportBigBtnClick(boolean isBigger, String op) {
        new AioClickPoint(AiolosEvent.COMMON_EDIT_PAGE_BIG_CLICK)
                .addParam1(isBigger ? "放大" : "缩小")
                .addParam2(op)
                .report();
    }

    public static void reportPageBtnClick(String title, String id) {
        new AioClickPoint(AiolosEvent.COMMON_EDIT_PAGE_BTN_CLICK)
                .addParam1(title)
                .addParam2(id)
                .report();
    }

    public static void reportLaunchTimeStart() {
        sLaunchStartTime = System.currentTimeMillis();
    }

    public static void reportLaunchTimeEnd() {
        // Elapsed launch time in seconds
        long duration = (System.currentTimeMillis() - sLaunchStartTime) / 1000;
        // The default bucket also catches negative durations, for example when the clock moves
        // back between start and end.
        String result = "60秒以上";
        // Division truncates, so 5999 ms gives 5 and falls in 0-5, while 7300 ms gives 7 and falls
        // in 6-10.
        if (duration >= 0 && duration <= 5) {
            result = "0-5秒";
        } else if (duration > 5 && duration <= 10) {
            result = "6-10秒";
        } else if (duration > 10 && duration <= 20) {
            result = "11-20秒";
        } else if (duration > 20 && duration <= 60) {
            result = "21-60秒";
        }
        new AioClickPoint(AiolosEvent.COMMON_LAUNCH_TIME)
                .addParam1(result)
                .report();
    }

    public static void reportTabClick(String title, boolean isAuto) {
        // Stored before reporting so that any later reportItemClick sends this title as its
        // param2.
        cutTabTitle = title;
        new AioClickPoint(AiolosEvent.COMMON_TAB_CLICK)
                .addParam1(cutTabTitle)
                .addParam2(isAuto ? "自动" : "手动")
                .report();
    }

    public static void reportItemClickResult(String title, String result) {
        new AioClickPoint(AiolosEvent.COMMON_ITEM_CLICK_RESULT)
                .addParam1(title)
                .addParam2(result)
                .report();
    }

    /**
     * The tab comes from cutTabTitle, so the result depends on the order of reportTabClick calls
     * across the app.
     */
    public static void reportItemClick(String title) {
        new AioClickPoint(AiolosEvent.COMMON_ITEM_CLICK)
                .addParam1(title)
                .addParam2(cutTabTitle)
                .report();
    }

    public static void reportDrawClick(String title) {
        new AioClickPoint(AiolosEvent.COMMON_DRAW_CLICK)
                .addParam1(title)
                .report();
    }

    /**
     * The flag selects between the reached-70% and not-reached-70% labels.
     */
    public static void reportDrawCompleteBtn(String title, boolean has) {
        new AioClickPoint(AiolosEvent.COMMON_DRAW_COMPLETE_PAGE_BTN_CLICK)
                .addParam1(title)
                .addParam2(has ? "达到70%" : "未达到70%")
                .report();
    }

    /**
     * param2 is whatever AioThemePoint.getReportOptionInfo returns for option; if that is empty,
     * only the title is sent.
     */
    public static void reportDrawComplete(String title, int option) {
        new AioClickPoint(AiolosEvent.COMMON_DRAW_COMPLETE)
                .addParam1(title)
                .addParam2(AioThemePoint.getReportOptionInfo(option))
                .report();
    }

    public static void reportClassifyTabClick() {
        new AioClickPoint(AiolosEvent.COMMON_CLASSIFY_TAB_CLICK)
                .report();
    }

    public static void reportOwnGoBtnClick() {
        new AioClickPoint(AiolosEvent.COMMON_GO_CLICK).report();
    }

    public static void reportSettingSwitchClick(String title, String result) {
        new AioClickPoint(AiolosEvent.COMMON_SETTING_SWITCH_CLICK)
                .addParam1(title)
                .addParam2(result)
                .report();
    }

    public static void reportSettingLinkClick(String title) {
        new AioClickPoint(AiolosEvent.COMMON_SETTING_LINK_CLICK)
                .addParam1(title)
                .report();
    }

    /**
     * Uses AiolosPoint directly; the result is the same, since the subclass only forwards its
     * constructor.
     */
    public static void reportDrawBgmClick(String result) {
        new AiolosPoint(AiolosEvent.COMMON_DRAW_BGM_BUTTON_CLICK)
                .addParam1(result)
                .report();
    }

    public static void reportDrawBgmListClose(String result) {
        new AiolosPoint(AiolosEvent.COMMON_DRAW_BGM_LIST_CLOSE)
                .addParam1(result)
                .report();
    }

    public static void personalPageClick(String name, String time) {
        new AioClickPoint(AiolosEvent.PERSONAL_PAGE_CLICK)
                .addParam1(name)
                .addParam2(time)
                .report();
    }

    public static void dressUpMallEnterClickInSetting() {
        new AioClickPoint(AiolosEvent.DRESS_UP_MALL_ENTER_CLICK)
                .report();
    }

    public static void communityFollowTabClick() {
        new AioClickPoint(AiolosEvent.COMMUNITY_FOLLOW_DYNAMIC_TAB_CLICK)
                .report();
    }

    public static void communityDetailClick(String mode) {
        new AioClickPoint(AiolosEvent.COMMUNITY_DETAIL_CLICK)
                .addParam1(mode)
                .report();
    }

    /**
     * The numeric value is sent as its decimal string, so param2 is never empty.
     */
    public static void communityMessageClick(String type, long value) {
        new AioClickPoint(AiolosEvent.COMMUNITY_MESSAGE_CLICK)
                .addParam1(type)
                .addParam2(String.valueOf(value))
                .report();
    }

    public static void communityCreationClick(String dress, String name) {
        new AioClickPoint(AiolosEvent.COMMUNITY_CREATION_CLICK)
                .addParam1(dress)
                .addParam2(name)
                .report();
    }

    public static void communityCreationDelFollowClick() {
        new AioClickPoint(AiolosEvent.COMMUNITY_CREATION_DEL_FOLLOW_CLICK)
                .report();
    }

    public static void communityCreationDeleteClick() {
        new AioClickPoint(AiolosEvent.COMMUNITY_CREATION_DELETE)
                .report();
    }

    public static void communityPublishedClick(String dress, String name) {
        new AioClickPoint(AiolosEvent.COMMUNITY_PUBLISHED_CLICK)
                .addParam1(dress)
                .addParam2(name)
                .report();
    }

    public static void paintExitPublishClick(String value) {
        new AiolosPoint(AiolosEvent.PAINT_EXIT_PUBLISH)
                .addParam1(value)
                .report();
    }
}
