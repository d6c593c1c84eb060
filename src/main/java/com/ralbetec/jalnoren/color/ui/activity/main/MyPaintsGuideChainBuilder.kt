/*
 * Popup-chain step that shows the "My Paints" guide once to users upgrading from an older install.
 * The condition runs on the IO dispatcher, and then createXPopup builds the guide. When the guide
 * is dismissed, dismissInterrupt returns true.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.utils.KidsAppUtil
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.ConditionResult
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.XPopupBuilder
import com.ralbetec.jalnoren.color.ui.popup.guide.MyPaintsGuide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyPaintsGuideChainBuilder(
    private val activity: ColorMainActivity
) : XPopupBuilder() {

    override suspend fun condition(): ConditionResult {
        // A fresh install has equal current and install codes, so it never qualifies. For example,
        // installed at 1110000 and now running a higher code with the flag unset gives true.
        return withContext(Dispatchers.IO) {
            val installAppVersionCode = KidsAppUtil.getInstallVersionCode() // 安装版本
            ConditionResult(
                // 当前版本不等于安装版本
                KidsAppUtil.getAppVersionCode() != installAppVersionCode
                        // 安装版本号小于 1120000
                        && installAppVersionCode < 1120000
                        // 「我的涂画」引导弹窗尚未展示过
                        && !SpKeyColor.isGuideMyPaintsShowed
            )
        }
    }

    override fun createXPopup(conditionResult: ConditionResult): BaseXPopup {
        return MyPaintsGuide(activity)
    }

    override suspend fun dismissInterrupt(): Boolean {
        // 中断该弹窗链
        return true
    }
}
