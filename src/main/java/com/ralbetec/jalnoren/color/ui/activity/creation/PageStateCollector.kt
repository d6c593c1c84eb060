/*
 * Applies each emitted page state to ColorCreationActivity. An error state closes the page. A
 * creation detail state fills the activity's fields first and then calls initDataView,
 * loadCreationImage and checkGuidePopup.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.kt.setVisible
import com.ralbetec.jalnoren.color.data.state.CreationDetailState
import com.ralbetec.jalnoren.color.data.state.ErrorState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper

import kotlinx.coroutines.flow.FlowCollector

/**
 * 外部化的 [kotlinx.coroutines.flow.FlowCollector]，负责把 [PageUiState] 喂给 Activity 处理。
 */
class PageStateCollector(
    private val activity: ColorCreationActivity
) : FlowCollector<PageUiState> {

    /**
     * emit suspends through handlePageState, so each state is handled in full before collection
     * continues.
     */
    override suspend fun emit(value: PageUiState) {
        handlePageState(value)
    }

    suspend fun handlePageState(state: PageUiState) {
        // For an error, the activity shows a toast, reports the message through reportOpenPaint
        // and finishes. No other part of the state is read.
        if (state is ErrorState) {
            KidsToastUtil.showToastLong(state.error)
            activity.reportOpenPaint(state.error)
            activity.finish()
            return
        }
        // A state that is neither ErrorState nor CreationDetailState is ignored.
        val dataState = state as? CreationDetailState ?: return
        val data = dataState.data
        activity.userId = data.userID
        // A null paintID becomes an empty string, which is not "0", so isDiyType below stays
        // false.
        activity.respThemeId = data.paintID ?: ""
        activity.deviceId = data.deviceID
        activity.isSelfCreation = dataState.isSelfCreation
        activity.nickname = data.nickName
        activity.avatarId = data.headerID
        // The creation is DIY only when diyType is 1 and the theme id is exactly "0". For example,
        // diyType 1 with paintID "12" is not DIY.
        activity.isDiyType = data.diyType == 1 && activity.respThemeId == "0"
        activity.followState = data.isMyFollow == 1
        activity.avatarWidgetId = data.pendantID
        // The edit button shows when the painting exists or the creation is DIY.
        activity.binding.editButton.setVisible(dataState.paintExists || activity.isDiyType)
        // Only a VIP theme item is stored. An earlier pendingUnlockItem is not cleared when the
        // item is missing or not VIP.
        ThemeDataHelper.getThemeItem(activity.respThemeId)?.let {
            if (it.isVip) {
                activity.pendingUnlockItem = it
            }
        }
        activity.initDataView(data, dataState.isCache)
        activity.loadCreationImage(data.coverUrl)
        activity.checkGuidePopup()
    }
}
