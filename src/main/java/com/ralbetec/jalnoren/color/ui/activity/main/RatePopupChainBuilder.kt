/*
 * Popup-chain step that asks for an app rating once the app has been started enough times. It
 * compares the stored start count with a configured threshold, but only when online. A shown flag
 * stops repeats unless test mode's debug flag overrides it, and createXPopup then builds the
 * rating popup.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.key.SpKey
import com.jalnoren.utils.sp.mmkvCoroutineContext
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.ConditionResult
import com.ralbetec.jalnoren.color.ui.popup.RatePopup
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.XPopupBuilder
import kotlinx.coroutines.withContext

class RatePopupChainBuilder(
    private val activity: ColorMainActivity
) : XPopupBuilder() {

    override suspend fun condition(): ConditionResult {
        //应用启动触发好评次数
        val showRateAppStartCount = ConfigInitHelper.getInstance().developConfigBean.showRateAppStartCount
        // When offline, the start count is never read and the result is false, so no rating popup
        // appears without network.
        val rateAppNum = if (KidsNetUtil.isConnect()) {
            // The comparison is >=, so a count of 5 against a threshold of 5 passes.
            withContext(mmkvCoroutineContext) {
                val appStartCount: Int = KidsSpUtil.get(SpKey.AppStartCount, object : TypeToken<Int>() {}.type)
                appStartCount
            } >= showRateAppStartCount
        } else {
            false
        }
        //取好评弹窗是否展示过标记
        val rateHasShow =
                withContext(mmkvCoroutineContext) {
                    val ratePopupShown: Boolean = KidsSpUtil.get(SpKey.RatePopupShown, object : TypeToken<Boolean>() {}.type)
                    ratePopupShown
                }
        var testDebugState = false
        // Outside test mode the debug flag stays false, so the shown flag alone decides. This read
        // is not wrapped in mmkvCoroutineContext.
        if (KidsAppUtil.isAppTestMode()) {
            testDebugState = KidsSpUtil.get(SpKey.TestDebug)
        }
        //应用启动满足触发好评次数  且（未展示过好评弹窗  或者  测试版本启用了测试模式） 才返回满足展示条件
        val isShow = rateAppNum && (!rateHasShow || testDebugState)
        return ConditionResult(isShow)
    }

    override fun createXPopup(conditionResult: ConditionResult): BaseXPopup {
        return RatePopup(activity)
    }
}
