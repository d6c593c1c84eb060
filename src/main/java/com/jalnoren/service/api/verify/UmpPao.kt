package com.jalnoren.service.api.verify

import android.app.Activity
import com.jalnoren.service.api.base.PaoDelegate
import kotlin.jvm.JvmStatic

/**
 * Ump 相关
 */
object UmpPao {

    /**
     * The plugin may be null, so every call below falls back to a no-op, or to false where a
     * result is expected.
     */
    private val plugin by PaoDelegate<IUmp>("/Plugin_Ad_Ump/Ump")

    /**
     * 判断是否支持 Ump
     */
    @JvmStatic
    fun isSupported(): Boolean {
        return plugin?.isSupported() ?: false
    }

    /**
     * 请求 ConsentInfo 信息
     *
     * @param activity 用于获取上下文或其他信息的“时机”，可能是 Activity 上下文。
     */
    @JvmStatic
    fun requestConsentInfoUpdate(activity: Activity) {
        plugin?.requestConsentInfoUpdate(activity)
    }

    /**
     * 判断是否可以请求广告。
     *
     * @return 如果可以请求广告则返回 true，否则返回 false。
     */
    @JvmStatic
    fun canRequestAd(): Boolean {
        // Without the plugin, ads are reported as not requestable.
        return plugin?.canRequestAd() ?: false
    }

    /**
     * 是否显示 SDK 隐私设置按钮
     */
    @JvmStatic
    fun isPrivacySettingsButtonEnabled(): Boolean {
        return plugin?.isPrivacySettingsButtonEnabled() ?: false
    }

    /**
     * 展示隐私设置界面
     *
     * @param activity 宿主
     */
    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity?) {
        plugin?.showPrivacyOptionsForm(activity)
    }

    /**
     * 重置 ConsentInfo 信息
     */
    @JvmStatic
    fun reset() {
        plugin?.reset()
    }

    /**
     * 检查并显示 Ump。
     *
     * @param activity 用于获取上下文或其他信息的“时机”，可能是 Activity 上下文。
     * @return 如果成功检查并显示 Ump，则返回 true，否则返回 false。
     */
    @JvmStatic
    fun checkAndShowUmp(activity: Activity): Boolean {
        // Without the plugin this returns false, the same as a failed show.
        return plugin?.showUmp(activity) ?: false
    }

}
