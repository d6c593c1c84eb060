/*
 * Posts API_REFRESH on the rx bus at most once per configured interval. Each checkAndRefreshApi
 * call launches on an IO coroutine and returns early on low-end devices or within a minute of the
 * last refresh. The first call only records the time. Later calls post the event once the interval
 * has passed, then reset the in-memory timestamp and mark the KidsOnce tag.
 */
package com.ralbetec.jalnoren.color.manager

import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import jonathanfinerty.once.KidsOnce
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Api检查是否刷新数据
 */
object ApiRefreshHandler {
    private const val TAG: String = "ApiRefreshHandler"
    private var coroutineScope = CoroutineScope(Dispatchers.IO)
    private var lastRefreshTime = 0L //上一次的刷新时间

    @JvmStatic
    fun checkAndRefreshApi() {
        coroutineScope.launch {
            if (UIUtil.isLowDevice()){
                return@launch
            }
            // 1分钟内不重复刷新
            if (KidsOnce.beenDone(TAG, TimeUnit.MINUTES.toMillis(1))) {
                KidsLogUtil.d(KidsLogTag.DrawColor, "刷新检查，一分钟内重复刷新")
                return@launch
            }
            val now = System.currentTimeMillis()
            // lastRefreshTime lives only in memory, so the first check after process start never
            // refreshes and the interval counts from then.
            if (lastRefreshTime == 0L) {
                //刚启动，先设置上一次刷新是当前
                lastRefreshTime = now
                return@launch
            }
            val refreshTimeHours = ConfigInitHelper.getInstance().developConfigBean.refreshTimeHours
            val refreshTime: Long =
                if (KidsAppUtil.isAppTestMode()) TimeUnit.MINUTES.toMillis(15) else TimeUnit.HOURS.toMillis(
                    refreshTimeHours
                )
            val next = lastRefreshTime + refreshTime
            KidsLogUtil.releaseLogI("【涂色】刷新检查，当前时间: " + toDateString(now) + " 上一次刷新时间: " + toDateString(lastRefreshTime) + " 下次刷新时间: " + toDateString(next))
            // The comparison is strictly greater: with a 4-hour interval and a last refresh at
            // 10:00, a check at exactly 14:00 does nothing and a later one refreshes.
            if (now > next) {
                lastRefreshTime = now
                KidsLogUtil.releaseLogI("【涂色】刷新检查，时间超过上次刷新事件" + refreshTimeHours + "小时，执行刷新")
                KidsRxBus.post(KidsEvent.API_REFRESH)
                KidsOnce.markDone(TAG)
            }
        }
    }

    private fun toDateString(time: Long): String {
        // Formats epoch millis as unpadded H:M:S shifted by eight hours: 3,723,000 ms is 3723 s,
        // giving (1+8)%24 = 9, 62%60 = 2 and 3, so "9:2:3".
        var hours: Long = time / 1000 / 3600
        hours = (hours + 8) % 24
        var minutes: Long = time / 1000 / 60
        minutes =  minutes % 60
        var sencond: Long = time / 1000
        sencond = sencond % 60
        return "$hours:$minutes:$sencond"
    }
}
