/*
 * Reports nickname and avatar setting outcomes, each labelled as success or return.
 */
package com.jalnoren.analytics.point.color;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

public class AioSettingPoint {

    public static void setNicknameReport(boolean isSuccess){
        new AiolosPoint(AiolosEvent.COMMON_SET_NICKNAME)
                .addParam1(isSuccess?"成功":"返回")
                .report();
    }

    /**
     * The index is sent as text in param2, so the two-parameter path is always taken.
     */
    public static void setAvatarReport(boolean isSuccess , int index){
        new AiolosPoint(AiolosEvent.COMMON_SET_AVATAR)
                .addParam1(isSuccess?"成功":"返回")
                .addParam2(String.valueOf(index))
                .report();
    }

}
