/*
 * Update popup condition: true only when online and the update module reports an update. When
 * offline, isUpdate is never called.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.jalnoren.service.api.update.JalnorenUpdatePao
import com.jalnoren.utils.KidsNetUtil
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.ConditionResult

internal suspend fun updateAvailableCondition(): ConditionResult {
    // 判断网络状态和是否有更新
    val isNetworkAvailable = KidsNetUtil.isConnect()
    return ConditionResult(isNetworkAvailable && JalnorenUpdatePao.isUpdate())
}
