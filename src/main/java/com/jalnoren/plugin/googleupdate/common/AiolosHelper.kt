/*
 * Records in-app update analytics through AiolosSingleThread, with each event carrying an
 * update-type label and the app version name. Every public method first maps UpdateManager's
 * update type to a label and records nothing when the type is neither 0 nor 1. sendEventByStatus
 * then maps a status code to an event id, while the other two methods record the cancel and
 * explore events directly.
 */
package com.jalnoren.plugin.googleupdate.common

import android.text.TextUtils

import com.jalnoren.analytics.aiolos.AiolosSingleThread
import com.jalnoren.utils.KidsAppUtil

object AiolosHelper {

    /**
     * 不更新
     */
    private const val EVENT_UPDATE_STATUS_CANCEL = "fcf533fa-9fa3-4883-90ab-2e3a6203b972"

    /**
     * 更新包下载完成
     */
    private const val EVENT_UPDATE_STATUS_DOWNLOADED = "61cbd33b-4f1b-4712-a5cd-c43f777140c7"

    /**
     * 更新包下载中
     */
    private const val EVENT_UPDATE_STATUS_DOWNLOADING = "d2ac45b4-c19a-488f-b31f-f5d2ef48b5fd"

    /**
     * 前往更新
     */
    private const val EVENT_UPDATE_STATUS_EXPLORE = "af819ecb-c911-442b-90a0-70430bdd6ee8"

    /**
     * 获取更新类型
     */
    private fun getAppUpdateTypeString(appUpdateType: Int): String {
        // Example: type 0 gives the flexible label and 1 the forced label, while 5 gives an empty
        // string that makes every caller return early.
        return when (appUpdateType) {
            0 -> {
                "灵活升级"
            }
            1 -> {
                "强制升级"
            }
            else -> ""
        }
    }

    /**
     * 获取当前应用版本名
     */
    private fun getVersionString(versionCode: Int): String {
        return KidsAppUtil.getAppVersionName()
    }

    /**
     * 根据状态发送事件
     */
    fun sendEventByStatus(status: Int) {
        val updateType = getAppUpdateTypeString(UpdateManager.getAppUpdateType())
        if (TextUtils.isEmpty(updateType)) {
            return
        }
        // Example: status 11 selects the downloaded event and 6 the cancel event; any other code,
        // such as 3, yields an empty name and nothing is recorded.
        val eventName = when (status) {
            2 -> {
                // 下载中
                EVENT_UPDATE_STATUS_DOWNLOADING
            }
            11 -> {
                // 下载完成
                EVENT_UPDATE_STATUS_DOWNLOADED
            }
            6 -> {
                // 取消
                EVENT_UPDATE_STATUS_CANCEL
            }
            else -> ""
        }
        if (TextUtils.isEmpty(eventName)) {
            return
        }
        // Arguments go in the order event id, update-type label, version string.
        AiolosSingleThread.recordEvent(
            eventName,
            updateType,
            getVersionString(UpdateManager.getAppUpdateVersionCode())
        )
    }

    /**
     * 发送取消更新
     */
    fun sendUpdateCancelEvent() {
        val updateType = getAppUpdateTypeString(UpdateManager.getAppUpdateType())
        if (TextUtils.isEmpty(updateType)) {
            return
        }
        AiolosSingleThread.recordEvent(
            EVENT_UPDATE_STATUS_CANCEL,
            updateType,
            getVersionString(UpdateManager.getAppUpdateVersionCode())
        )
    }

    /**
     * 发送更新
     */
    fun sendUpdateViewExploreEvent() {
        val updateType = getAppUpdateTypeString(UpdateManager.getAppUpdateType())
        if (TextUtils.isEmpty(updateType)) {
            return
        }
        AiolosSingleThread.recordEvent(
            EVENT_UPDATE_STATUS_EXPLORE,
            updateType,
            getVersionString(UpdateManager.getAppUpdateVersionCode())
        )
    }

}
