package com.ralbetec.jalnoren.color.ui.view.palette.popup

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewBrushPopupEffectBinding
import com.jalnoren.service.api.base.ResType
import com.jalnoren.service.api.pay.SubscribePao
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.kt.px
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.AdEvent
import com.jalnoren.utils.rxbus.event.UnlockItemEvent
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import com.ralbetec.jalnoren.color.core.bean.brush.BrushModuleData
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolItem
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolResEnum
import com.ralbetec.jalnoren.color.util.helper.UnlockHelper
import com.superdo.magina.autolayout.AutoLayout

/**
 * 特效笔刷弹窗
 */
class BrushEffectPopup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AutoConstraintLayout(context, attrs), IBrushPopup {

    // ==================== 视图绑定 ====================
    private val binding: ColorViewBrushPopupEffectBinding =
        ColorViewBrushPopupEffectBinding.inflate(LayoutInflater.from(context), this)

    // ==================== 公共属性 ====================
    private var dismissCallback: () -> Unit = {}

    override fun getDismissPopupCallback(): () -> Unit = dismissCallback

    override fun setDismissPopupCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    // ==================== 私有属性 ====================
    private var item: PaintToolItem? = null
    /**
     * This is a no-op until show() runs. Bus events that arrive earlier find item null and do
     * nothing.
     */
    private var onItemClick: (BrushModuleData, Int) -> Unit = { _, _ -> }

    // ==================== 初始化 ====================
    init {
        binding.rvList.layoutManager = BrushEffectLayoutManager(context)
    }

    // ==================== 窗口挂载 ====================
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        
        // 支付成功回调
        KidsRxBus.registerMain<Any>(
            this,
            KidsEvent.PAY_SUCCESS_CONFIRM
        ) {
            // Only reacts when the shown tool is in the "princess_decoshop" unlock flow. The
            // current list selection is then re-sent to onItemClick, so the brush picked before
            // paying gets applied. If nothing is selected, nothing happens.
            val item = this.item?.takeIf { 
                UnlockHelper.inUnlockProcess("princess_decoshop", it.brushData.id)
            }
            if (item != null) {
                binding.rvList.selectBrushModule?.let { onItemClick(it, binding.rvList.selectBrushModuleIndex) }
            }
        }

        // 广告回调
        KidsRxBus.registerMain(this, AdEvent::class.java) { event ->
            val item = this.item?.takeIf { event.isReward && UnlockHelper.isInUnlockComp(it.brushData.id) } ?: return@registerMain
            // The unlock is recorded before the selection is re-sent through onItemClick.
            UnlockHelper.onAdUnlock(item.brushData.id)
            binding.rvList.selectBrushModule?.let { onItemClick(it, binding.rvList.selectBrushModuleIndex) }
        }

        // 解锁后未选中时恢复原选中项
        KidsRxBus.registerMain(this, UnlockItemEvent::class.java) { event ->
            if (event.productId == "princess_decoshop" && !event.select) {
                // The unlock finished without choosing the item, so the list goes back to what was
                // selected before.
                binding.rvList.rollbackOldSelect()
            }
        }
    }

    /**
     * Handlers are registered on attach and all removed here, so they never run while the view is
     * detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KidsRxBus.unregisterAll(this)
    }

    // ==================== 公共方法 ====================
    override fun show(
        item: PaintToolItem, onItemClick: (BrushModuleData, Int) -> Unit
    ): BrushEffectPopup {
        this.item = item
        this.onItemClick = onItemClick

        // Once the product is paid for, the mask and VIP badge are hidden for every tool type.
        if (UnlockHelper.isPayment("princess_decoshop")) {
            binding.ivMask.setVisible(false)
            binding.ivVip.setVisible(false)
        } else {
            when (item.toolResEnum) {
                PaintToolResEnum.Seal -> {
                    binding.ivMask?.apply {
                        (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            width = 182.px
                            height = 182.px
                            // Checks run in order: wide screens get 16px first; otherwise a
                            // width/height ratio of 0.6–0.68 gets 15px, below 0.45 gets 19px, and
                            // anything else gets 14px.
                            rightMargin =
                                if (KidsUIUtil.isWideWithAutoLayout()) 16.px else if (AutoLayout.getWidthHeightRatio() in 0.6F..0.68F) 15.px else if (AutoLayout.getWidthHeightRatio() < 0.45F) 19.px else 14.px
                            // Assigning layoutParams back is what makes the new size and margin
                            // take effect.
                            layoutParams = this
                        }
                    }
                    binding.ivMask.setImageResource(R.drawable.color_img_brush_module_popup_4)
                    binding.ivMask.setVisible(true)
                    binding.ivVip.setVisible(true)
                }

                PaintToolResEnum.Roller -> {
                    binding.ivMask?.apply {
                        (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            // The roller mask is narrower than the seal's (92 vs 182 wide); its
                            // height and margins are the same.
                            width = 92.px
                            height = 182.px
                            rightMargin =
                                if (KidsUIUtil.isWideWithAutoLayout()) 16.px else if (AutoLayout.getWidthHeightRatio() in 0.6F..0.68F) 15.px else if (AutoLayout.getWidthHeightRatio() < 0.45F) 19.px else 14.px
                            layoutParams = this
                        }
                    }
                    binding.ivMask.setImageResource(R.drawable.color_img_brush_module_popup_2)
                    binding.ivMask.setVisible(true)
                    binding.ivVip.setVisible(true)
                }

                else -> {
                    // Tools other than Seal and Roller never show the mask or badge, even when not
                    // paid for.
                    binding.ivMask.setVisible(false)
                    binding.ivVip.setVisible(false)
                }
            }
        }

        // 设置列表数据
        binding.rvList.setNewData(item) { data, pos ->
            if (data.isPay && !UnlockHelper.isUnlock("princess_decoshop", item.brushData.id)) {
                // A paid module that isn't unlocked opens the subscribe popup instead of being
                // applied. Both the check and the popup use the tool's id, not the clicked
                // module's. The cast requires this view to be built with an Activity context.
                SubscribePao.showSubscribePopup(
                    context as Activity,
                    SubscribePopupExtra(
                        productId = "princess_decoshop",
                        compId = item.brushData.id,
                        isReward = true,
                        compCoverImage = ResType.ResId(item.toolResEnum.resId),
                        type = SubscribePopupExtra.Type.BrushPen
                    )
                )
            } else {
                // Unlocked or free modules go straight to the caller.
                onItemClick.invoke(data, pos)
            }
        }

        return this
    }
}
