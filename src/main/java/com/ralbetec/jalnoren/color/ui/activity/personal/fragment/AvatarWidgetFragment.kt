/*
 * Shows avatar widgets in a three-column grid and lets the user pick one and apply it through the
 * view model shared with the host activity. onCreate collects the view model's list, button-state
 * and selected-position flows to drive the adapter, the empty view and the action button. Tapping
 * the action button applies the selected widget at once if it is unlocked or the button state
 * reports isInSuspend. Otherwise it stores the apply step in unlockSuccessTask and opens the
 * subscribe popup. A rewarded ad or payment confirmation from the event bus, registered in
 * onViewCreated and removed in onDestroyView, then runs that stored step through continueUnlock.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalnoren.analytics.sharjah.point.DressUpMallSharjahPoint
import com.jalnoren.plugin.color.databinding.ColorFragmentDressUpMallAvatarWidgetBinding
import com.jalnoren.service.api.base.ResType
import com.jalnoren.service.api.pay.SubscribePao
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra
import com.jalnoren.utils.ActivityManager
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.isVisible
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.AdEvent
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.repository.AvatarWidgetRepository
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.BaseOnceBindingFragment
import com.ralbetec.jalnoren.color.ui.activity.personal.DressUpMallViewModel
import com.ralbetec.jalnoren.color.ui.activity.personal.adapter.AvatarWidgetAdapter
import com.ralbetec.jalnoren.color.ui.activity.personal.state.AvatarWidgetButtonState
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.util.helper.UnlockHelper

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 公主装扮店-头像挂件
 */
class AvatarWidgetFragment : BaseOnceBindingFragment<ColorFragmentDressUpMallAvatarWidgetBinding>() {

    /**
     * Scoped to the host activity, so the selection and button state live beyond this fragment's
     * view.
     */
    private val viewmodel by activityViewModels<DressUpMallViewModel>()
    /**
     * Fixed cell width in pixels; the item decoration divides the grid's leftover width around
     * three cells of this size.
     */
    private val itemSize = getPx(318)

    /**
     * A cell tap only changes the selection and records a mall click point; applying or unlocking
     * happens only through the action button.
     */
    private val avatarWidgetAdapter = AvatarWidgetAdapter { item ->
        viewmodel.switchAvatarWidget(item)
        DressUpMallSharjahPoint.mallClick("头像挂件", item.widgetId)
    }

    /**
     * The pending apply step, set on each action tap; it is run and cleared either immediately or
     * later by continueUnlock after an ad reward or payment.
     */
    private var unlockSuccessTask: (suspend () -> Unit)? = null

    /**
     * Launched in lifecycleScope because the stored task is suspending; if no task is pending,
     * nothing happens.
     */
    private fun continueUnlock() {
        lifecycleScope.launch {
            unlockSuccessTask?.invoke()
            unlockSuccessTask = null
        }
    }

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()
        binding.rvList.run {
            itemAnimator = null
            setPadding(0, 0, 0, getPx(208))
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Leftover width is split into six gaps, one on each side of each cell; for a
                    // 1080-pixel grid and an itemSize of 300, spacing is (1080 - 900) / 6 = 30.
                    // When the grid is narrower than three cells, spacing is zero or less and
                    // horizontal offsets are left unset.
                    val spacing = (parent.width - itemSize * 3) / 6
                    if (spacing > 0) {
                        outRect.left = spacing
                        outRect.right = spacing
                    }
                    outRect.top = getPx(10)
                    outRect.bottom = getPx(10)
                }
            })
        }

        // Retry from the empty view fetches data through the repository first, then reloads the
        // view model, all behind a loading popup.
        binding.contentEmpty.showAvatarWidgetEmpty {
            lifecycleScope.launch {
                LoadingPopup(requireActivity()).withLoading {
                    AvatarWidgetRepository.requestData()
                    // 重新加载数据
                    viewmodel.reloadAvatarWidgetData()
                }
            }
        }

        binding.tvAction.setOnClickListener {
            // Taps within 800 ms of the previous one are ignored.
            if (!ClickUtils.isFastDoubleClick(it, 800L)) {
                SoundManager.getInstance().playClick()
                lifecycleScope.launch {
                    // With no widget selected, the tap does nothing.
                    val data =
                        viewmodel.getSelectAvatarStateFlow().value.avatarWidgetItem ?: return@launch
                    // The step is built before the branch so the same code serves both the
                    // immediate path and the deferred path after an unlock.
                    unlockSuccessTask = {
                        LoadingPopup(requireActivity()).withLoading {
                            viewmodel.submitAvatarWidget()
                            //刷新目前选中的item
                            val index = avatarWidgetAdapter.items.indexOf(data)
                            avatarWidgetAdapter.notifyItemChanged(index)
                            //等loading框关闭
                            delay(500)
                        }
                    }
                    //是否解锁中
                    val isInSuspend = viewmodel.getAvatarWidgetButtonStateFlow().value.isInSuspend
                    // Unlocked widgets, or a button state reporting isInSuspend, skip the popup
                    // and apply directly.
                    if (isInSuspend || data.avatarWidget.isUnlock()) {
                        unlockSuccessTask?.invoke()
                        unlockSuccessTask = null
                    } else {
                        //走解锁流程
                        ActivityManager.getDefault().whenCurActAlive {
                            // The popup gets the widget id, its ad-unlock flag and its image; the
                            // outcome returns through the bus events registered in onViewCreated.
                            SubscribePao.showSubscribePopup(
                                it,
                                SubscribePopupExtra(
                                    "princess_decoshop",
                                    data.avatarWidget.id,
                                    data.avatarWidget.isAdUnlock,
                                    ResType.Path(data.avatarWidget.widgetImage),
                                    SubscribePopupExtra.Type.AvatarWidget
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun createBinding(savedInstanceState: Bundle?) =
        ColorFragmentDressUpMallAvatarWidgetBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            viewmodel.getAvatarWidgetStateFlow().collect {
                if (it.list.isEmpty()) {
                    //显示空数据，显示不可用
                    binding.contentEmpty.isVisible = true
                } else {
                    binding.contentEmpty.isVisible = false
                    avatarWidgetAdapter.submitList(it.list)
                }
            }
        }
        lifecycleScope.launch {
            viewmodel.getAvatarWidgetButtonStateFlow().collect {
                updateButtonState(it)
            }
        }
        lifecycleScope.launch {
            // The selected position from the view model drives the adapter's highlighted cell.
            viewmodel.getAvatarWidgetPosition().collect {
                //更新选中位置
                avatarWidgetAdapter.setSelectPosition(it)
            }
        }
    }

    /**
     * buttonEnable controls visibility, so a disabled state hides the button rather than greying
     * it.
     */
    private fun updateButtonState(it: AvatarWidgetButtonState) {
        binding.tvAction.isVisible = it.buttonEnable
        binding.tvAction.setText(it.textResId)
        binding.tvAction.setTextColor(it.textColor)
        binding.tvAction.setBackgroundResource(it.buttonResId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvList.adapter = avatarWidgetAdapter
        // 监听广告事件
        KidsRxBus.registerMain(this, AdEvent::class.java) {
            // The check uses whichever widget is selected when the event arrives.
            val data = viewmodel.getSelectAvatarStateFlow().value.avatarWidgetItem ?: return@registerMain
            //是否本次的解锁
            if (it.isReward && UnlockHelper.isInUnlockComp(data.widgetId)) {
                UnlockHelper.onAdUnlock(data.widgetId)
                continueUnlock()
            }
        }
        // 监听支付事件
        KidsRxBus.register<Any>(this, KidsEvent.PAY_SUCCESS_CONFIRM) {
            val data = viewmodel.getSelectAvatarStateFlow().value.avatarWidgetItem ?: return@register
            // Continues only when UnlockHelper reports an unlock in progress for the same source
            // string passed to the popup and this widget id.
            if (UnlockHelper.inUnlockProcess("princess_decoshop", data.widgetId)) {
                continueUnlock()
            }
        }
    }

    override fun onDestroyView() {
        // The adapter is a field that lives as long as the fragment, so detaching it drops its
        // hold on the destroyed RecyclerView.
        binding.rvList.adapter = null
        super.onDestroyView()
        // Removes both bus listeners registered in onViewCreated so they stop firing once the view
        // is gone.
        KidsRxBus.unregisterAll(this)
    }
}
