/*
 * Builds the new-fans message popup for the popup chain in two steps. condition() asks the view
 * model for new-fans data and puts any response into the result's extra. createXPopup() turns that
 * extra into a NewFansMsgPopup.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.utils.KidsNetUtil
import com.ralbetec.jalnoren.color.api.resp.NewFansMsgResp
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.ConditionResult
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.XPopupBuilder
import com.ralbetec.jalnoren.color.ui.popup.message.NewFansMsgPopup

/**
 * 新粉丝引导弹窗构建。
 */
class NewFansMsgPopupBuilder(
    private val activity: ColorMainActivity
) : XPopupBuilder() {

    override suspend fun condition(): ConditionResult {
        // With no connection, no request is made and the result is false.
        if (!KidsNetUtil.isConnect()) return ConditionResult(false)
        val resp = activity.colorMainViewModel.requestNewFansMsg()
        // A null response gives a false result with no extra.
        return resp?.let { ConditionResult(true, extra = it) } ?: ConditionResult(false)
    }

    /**
     * Returns null when the extra is missing or is not a NewFansMsgResp.
     */
    override fun createXPopup(conditionResult: ConditionResult): BaseXPopup? =
        (conditionResult.extra as? NewFansMsgResp)?.let { resp ->
            NewFansMsgPopup(activity, resp)
        }
}
