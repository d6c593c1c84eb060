/*
 * Backs a dress-up mall screen where the user picks an avatar and an avatar widget and saves them.
 * One selection flow holds the picked avatar and widget, and two list flows hold the choices. Each
 * list is combined with the selection into an index flow, and two button-state flows track whether
 * the pick matches what UserManager has stored. loadData must run first, because it sets the
 * target widget id that later loads read through currentWidgetId. The two suspend submit methods
 * send the choice through CommunityRequestManager.setUserInfo, then store the result in
 * UserManager and update the flows.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalnoren.R
import com.jalnoren.analytics.point.AiolosEvent
import com.jalnoren.analytics.point.AiolosPoint
import com.jalnoren.analytics.point.color.AioSettingPoint
import com.jalnoren.analytics.sharjah.point.UserProfileSharjahPoint
import com.jalnoren.managers.UserManager
import com.jalnoren.net.ApiExceptionHandler
import com.jalnoren.net.ServerException
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.key.SpKey
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.repository.AvatarWidgetRepository
import com.ralbetec.jalnoren.color.ui.activity.personal.adapter.AvatarWidgetItem
import com.ralbetec.jalnoren.color.ui.activity.personal.state.AvatarButtonState
import com.ralbetec.jalnoren.color.ui.activity.personal.state.AvatarDataState
import com.ralbetec.jalnoren.color.ui.activity.personal.state.AvatarPendantState
import com.ralbetec.jalnoren.color.ui.activity.personal.state.AvatarWidgetButtonState
import com.ralbetec.jalnoren.color.ui.activity.personal.state.SelectAvatarState
import com.ralbetec.jalnoren.color.util.helper.UnlockHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * @Desc: 商城ViewModel
 */
class DressUpMallViewModel : ViewModel() {

    /**
     * The starting selection uses the avatar that AvatarDataEnum.getAvatarData returns for the
     * fixed id, and the widget item is left at its default.
     */
    private var selectAvatarStateFlow = MutableStateFlow(
        SelectAvatarState(AvatarDataEnum.getAvatarData(1001))
    )
    private val avatarStateFlow = MutableStateFlow(AvatarDataState())
    /**
     * Yields the selected avatar's index in the loaded list, or -1 when it is absent or before the
     * first value. With Lazily, it starts only when first collected and then keeps running in
     * viewModelScope.
     */
    private val avatarSelectPosition = combine(selectAvatarStateFlow, avatarStateFlow) { selectAvatarState, avatarDataState ->
            avatarDataState.list.indexOf(selectAvatarState.avatarDataEnum)
        }.stateIn(viewModelScope, SharingStarted.Lazily, -1)

    private val avatarButtonStateFlow = MutableStateFlow<AvatarButtonState>(AvatarButtonState.UnUse)
    private val avatarWidgetStateFlow = MutableStateFlow(AvatarPendantState())
    /**
     * Index of the selected widget item in the widget list. indexOf relies on AvatarWidgetItem
     * equality, so an item built for a different avatar may not match and gives -1.
     */
    private val avatarWidgetPosition = combine(selectAvatarStateFlow, avatarWidgetStateFlow) { selectAvatarState, avatarWidgetState ->
        avatarWidgetState.list.indexOf(selectAvatarState.avatarWidgetItem)
    }.stateIn(viewModelScope, SharingStarted.Lazily, -1)

    private val avatarWidgetButtonStateFlow = MutableStateFlow<AvatarWidgetButtonState>(AvatarWidgetButtonState.UnSuspend)
    /**
     * Set by loadData and cleared by switchAvatarWidget. While it is empty, currentWidgetId falls
     * back to the user's stored widget.
     */
    private var targetUserWidgetId: String = ""

    /**
     * For example, loadData("") makes this return UserManager.getAvatarWidget(), while
     * loadData("w7") returns "w7".
     */
    private val currentWidgetId: String
        get() = targetUserWidgetId.ifEmpty { selfAvatarWidget }

    private val selfAvatar: Int
        get() = UserManager.getAvatar()

    private val selfAvatarWidget
        get() = UserManager.getAvatarWidget()

    private fun loadAvatarData() {
        avatarStateFlow.update {
            AvatarDataState(AvatarDataEnum.avatarDataList)
        }
    }

    /**
     * Rebuilds the widget list with every widget paired with the given avatar. It then sets the
     * widget button: None when there is no target or it is not in the list, InSuspend when the
     * target is the user's own widget, and UnSuspend otherwise.
     */
    private fun loadAvatarPendant(avatar: Int, targetAvatarWidgetId: String? = null) {
        val avatarEnum = AvatarDataEnum.getAvatarData(avatar)
        val avatarWidgetData = AvatarWidgetRepository.getAllWidgetData()
        val avatarWidgetList = avatarWidgetData.map {
            AvatarWidgetItem(avatarEnum, it)
        }
        val position = targetAvatarWidgetId?.let {
            avatarWidgetList.indexOfFirst { item ->
                item.widgetId == targetAvatarWidgetId
            }
        } ?: -1
        // A null target gives position -1, so reloadAvatarWidgetData, which passes no target,
        // always sets the button to None.
        val isWidgetIdExist = avatarWidgetList.isNotEmpty() && position != -1
        if (isWidgetIdExist.not()) {
            avatarWidgetButtonStateFlow.update { AvatarWidgetButtonState.None }
        } else {
            if (position >= 0) {
                if (targetAvatarWidgetId == selfAvatarWidget) {
                    avatarWidgetButtonStateFlow.update { AvatarWidgetButtonState.InSuspend }
                } else {
                    avatarWidgetButtonStateFlow.update { AvatarWidgetButtonState.UnSuspend }
                }
            }
        }
        // The list is published after the button state, so collectors of the position flow see the
        // new list only at this step.
        avatarWidgetStateFlow.update {
            AvatarPendantState(avatarWidgetList)
        }
    }

    /**
     * The target id is assigned before currentWidgetId is read on the next lines, so both loads
     * use the requested widget.
     */
    fun loadData(avatarWidgetId: String) {
        targetUserWidgetId = avatarWidgetId
        val avatar = selfAvatar
        loadAvatarData()
        loadAvatarPendant(avatar, currentWidgetId)
        reloadSelectUserAvatar(avatar, currentWidgetId)
    }

    fun onTabToAvatar() {
        val avatar = selfAvatar
        loadAvatarData()
        // Used is correct here, because the next call resets the selection to the user's own saved
        // avatar.
        avatarButtonStateFlow.update { AvatarButtonState.Used }
        reloadSelectUserAvatar(avatar, currentWidgetId)
    }

    fun onTabToAvatarWidget() {
        val avatar = selfAvatar
        loadAvatarPendant(avatar, currentWidgetId)
        reloadSelectUserAvatar(avatar, currentWidgetId)
    }

    fun reloadAvatarWidgetData() {
        val avatar = selfAvatar
        // Passes no target id, so the button state becomes None while the list is refreshed.
        loadAvatarPendant(avatar)
    }

    /**
     * Replaces the whole selection. If the repository has no widget for the id (for example the
     * empty default), the selection keeps only the avatar, so the widget position becomes -1.
     */
    fun reloadSelectUserAvatar(avatar: Int, avatarWidget: String = "") {
        val avatarEnum = AvatarDataEnum.getAvatarData(avatar)
        val avatarWidgetData = AvatarWidgetRepository.getAvatarWidget(avatarWidget)
        if (avatarWidgetData == null) {
            selectAvatarStateFlow.update {
                SelectAvatarState(
                    avatarDataEnum = avatarEnum
                )
            }
            return
        }
        selectAvatarStateFlow.update {
            SelectAvatarState(
                avatarDataEnum = avatarEnum,
                avatarWidgetItem = AvatarWidgetItem(avatarEnum, avatarWidgetData)
            )
        }
    }

    /**
     * Saves the selected avatar. Any exception ends the remaining steps and shows a toast with the
     * parsed message.
     */
    suspend fun submitAvatar() {
        try {
            val selectAvatarState = selectAvatarStateFlow.value
            val avatarInfo = selectAvatarState.avatarDataEnum
            val avatarId = avatarInfo.id
            val nickname = UserManager.getNickname()
            val dataBean = CommunityRequestManager.setUserInfo(avatarId, nickname)
            val headerID = dataBean.headerID
            // The server's returned headerID is stored rather than the requested id, and it is
            // also used to re-pair the widget list on the next steps.
            UserManager.setAvatar(headerID)
            AioSettingPoint.setAvatarReport(true, selectAvatarState.avatarDataEnum.id)
            UserProfileSharjahPoint.editProfile("头像")
            loadAvatarPendant(headerID, currentWidgetId)
            KidsToastUtil.showToastLong(R.string.color_common_apply_success)
            //更新状态
            SpKeyColor.showedTipEditUserProfile = true
            avatarButtonStateFlow.update { AvatarButtonState.Used }
        } catch (e: Exception) {
            KidsToastUtil.showToastLong(ApiExceptionHandler.parseErrorString(e))
        }
    }

    /**
     * Puts on the selected widget when the button is UnSuspend. In any other state no widget is
     * chosen and an empty widget id is sent with rewardTime 0, which clears the worn widget.
     */
    suspend fun submitAvatarWidget() {
        // 当前选中的挂件
        var selectedAvatarWidget: AvatarWidgetItem? = null
        try {
            // 1.获取用户信息
            val userHeaderID: Int = UserManager.getAvatar()
            val userNickName = UserManager.getNickname()
            // Only the UnSuspend state reads the selection, so with InSuspend or None the
            // selectedAvatarWidget value stays null.
            if (avatarWidgetButtonStateFlow.value == AvatarWidgetButtonState.UnSuspend) {
                // 2.如果是去装扮，获取当前选中的装件
                selectedAvatarWidget = selectAvatarStateFlow.value.avatarWidgetItem
                // 3.埋点
                AiolosPoint(AiolosEvent.DRESS_UP_MALL_AVATAR_WIDGET_CLICK)
                    .addParam1(selectedAvatarWidget?.widgetId)
                    .report()
                // 4.标记已穿戴
                if (selectedAvatarWidget?.widgetId?.isNotEmpty() == true) {
                    // Stores true under the new-tag key for this widget id, so the new mark is
                    // keyed per widget.
                    SpCacheUtils.set(SpKeyColor.CommonNewTagUsed, selectedAvatarWidget?.widgetId, true)
                }
            }
            // 5.获取解锁装件的时间，并日志
            val rewardTime = selectedAvatarWidget?.let {
                // The unlock seconds come from UnlockHelper for this widget and are sent along
                // with the request.
                UnlockHelper.getReviewUnlockSeconds(
                    it.widgetId,
                    "6"
                )
            } ?: 0L
            KidsLogUtil.d(
                KidsLogTag.Community,
                "【头像挂件】是否佩戴 = ${selectedAvatarWidget != null} rewardTime = $rewardTime"
            )
            // 6.请求设置用户信息
            val dataBean = CommunityRequestManager.setUserInfo(
                userHeaderID,
                userNickName!!,
                null,
                null,
                selectedAvatarWidget?.widgetId ?: "",
                rewardTime
            )
            KidsLogUtil.d(KidsLogTag.Community, "【头像挂件】用户信息 = $dataBean")
            // The returned pendantID is stored even when it is empty, so an empty reply also
            // clears the locally stored widget.
            UserManager.setAvatarWidget(dataBean.pendantID)
            // 7.判断请求结果
            if (dataBean.pendantID.isNotEmpty()) {
                // 1. 提交成功
                KidsToastUtil.showToastShort(R.string.color_common_apply_success)
                // 2. 按钮状态变更
                avatarWidgetButtonStateFlow.update { AvatarWidgetButtonState.InSuspend }
            } else {
                // 1. 未佩戴挂件
                // 2. 当前挂件恢复
                selectAvatarStateFlow.update {
                    // With no pendant on the server, the selection is reset to the user's avatar
                    // alone, so the widget position drops to -1.
                    SelectAvatarState(avatarDataEnum = AvatarDataEnum.getAvatarData(userHeaderID))
                }
                // 3. 按钮状态恢复
                avatarWidgetButtonStateFlow.update { AvatarWidgetButtonState.None }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that coroutine cancellation still reaches the caller
            // instead of showing a toast.
            if (e is CancellationException) throw e
            KidsToastUtil.showToastLong(ApiExceptionHandler.parseErrorString(e))
            //判断失败类型
            if (e is ServerException) {
                // This branch applies only when a widget was being put on and the server replied
                // with this code.
                if (e.code == "Error_SetPendant" && selectedAvatarWidget?.widgetId?.isNotEmpty() == true) {
                    KidsLogUtil.d(
                        KidsLogTag.Community,
                        "【头像挂件】解锁失败，重置解锁时间 currentWidgetId = %s",
                        currentWidgetId
                    )
                    // Resets the reward-unlock time stored for currentWidgetId to 0.
                    SpCacheUtils.set(SpKey.CommonRewardUnlockItem, currentWidgetId, 0L)
                }
            }
        }
    }

    fun switchAvatar(avatar: AvatarDataEnum) {
        // Changes only the avatar and keeps the chosen widget item. The button shows Used only
        // when the avatar id equals the saved one.
        selectAvatarStateFlow.update {
            it.copy(
                avatarDataEnum = avatar,
            )
        }
        avatarButtonStateFlow.update {
            if (selfAvatar == avatar.id) AvatarButtonState.Used else AvatarButtonState.UnUse
        }
    }

    fun getSelectAvatarStateFlow() = selectAvatarStateFlow
    /**
     * Replaces the flow that the submit and switch methods read and update. The two position flows
     * were built from the flow held when they were created.
     */
    fun setSelectAvatarStateFlow(selectAvatarStateFlow: MutableStateFlow<SelectAvatarState>) {
        this.selectAvatarStateFlow = selectAvatarStateFlow
    }
    fun getAvatarStateFlow() = avatarStateFlow
    fun getAvatarSelectPosition() = avatarSelectPosition
    fun getAvatarButtonStateFlow() = avatarButtonStateFlow
    fun getAvatarWidgetStateFlow() = avatarWidgetStateFlow
    fun getAvatarWidgetPosition() = avatarWidgetPosition
    fun getAvatarWidgetButtonStateFlow() = avatarWidgetButtonStateFlow

    fun switchAvatarWidget(item: AvatarWidgetItem) {
        // Clearing the target makes later tab loads and unlock resets use the user's own stored
        // widget.
        targetUserWidgetId = ""
        selectAvatarStateFlow.update {
            it.copy(
                avatarWidgetItem = item,
            )
        }
        avatarWidgetButtonStateFlow.update {
            // The button is InSuspend only when the picked widget is the one the user already
            // wears.
            if (selfAvatarWidget == item.widgetId) AvatarWidgetButtonState.InSuspend else AvatarWidgetButtonState.UnSuspend
        }
    }
}
