/*
 * Shows the main screen's DIY tab as a vertical list built from the global DIY config, and routes
 * each tapped entry to dress-up, sticker painting or an update prompt. The list is filled once the
 * bound view is attached to its root. It is refilled whenever the app-wide config event delivers
 * true; that listener is registered in onCreate and removed in onDestroy. A separate button opens
 * the saved-paints screen, with its bottom margin following the system-bar inset and its
 * visibility following the paints state. Entry taps and each resume also send analytics points.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.jalnoren.analytics.point.color.AioDiyPoint
import com.jalnoren.analytics.sharjah.point.DiySharjahPoint
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.base.activity.owner.WindowInsetsOwner
import com.jalnoren.plugin.color.databinding.ColorFragmentMainDiyBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.item.ColorDiyItem
import com.ralbetec.jalnoren.color.ui.activity.diy.DiyMyPaintsActivity
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsActivity
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorDiyAdapter
import com.ralbetec.jalnoren.color.ui.popup.diy.DiyUpdatePopup
import com.ralbetec.jalnoren.color.util.launchRepeatWhenLifecycle
import com.ralbetec.jalnoren.color.util.helper.DressUpHelper
import com.superdo.magina.autolayout.AutoLayout

import java.util.Objects

/**
 * 主页面的DIY页面
 */
class ColorMainDiyFragment : BaseOnceBindingFragment<ColorFragmentMainDiyBinding>() {

    /**
     * Created with the fragment and shared by loadData and the item click listener, so a reload
     * replaces the list without rebinding the RecyclerView.
     */
    private val diyAdapter = ColorDiyAdapter()

    /**
     * The list always ends up with at least one model and one sticker item. For example, a config
     * of [sticker, other] becomes [StickerItem, OtherItem, ModelItem()], and an empty config
     * becomes [ModelItem(), StickerItem()] built with default arguments.
     */
    private fun loadData() {
        // 设置本地数据绘制
        var hasModelItem = false
        var hasStickerItem = false
        diyAdapter.submitList(
            ConfigInitHelper.getInstance().getDiyConfigList().map {
                if (it.isModel()) hasModelItem = true
                // The !isModel check matches the when order below: an entry that is both model and
                // sticker becomes a ModelItem, so it must not stop the default StickerItem from
                // being added.
                if (it.isSticker() && !it.isModel()) hasStickerItem = true
                when {
                    //模特
                    it.isModel() -> ColorDiyItem.ModelItem(
                        it.title,
                        it.bannerImg,
                        it.bannerAnimateImg
                    )

                    //饰品
                    it.isSticker() -> ColorDiyItem.StickerItem(
                        it.title,
                        it.bannerImg,
                        it.bannerAnimateImg
                    )

                    //功能点
                    else -> ColorDiyItem.OtherItem(
                        it.title,
                        it.bannerImg,
                        it.bannerAnimateImg
                    )
                }
            }.toMutableList<ColorDiyItem>().apply {
                // Defaults are appended after all config entries, so they show at the end of the
                // list.
                if (!hasModelItem) add(ColorDiyItem.ModelItem())
                if (!hasStickerItem) add(ColorDiyItem.StickerItem())
            }
        )
    }

    override fun createBinding(savedInstanceState: Bundle?): ColorFragmentMainDiyBinding =
        ColorFragmentMainDiyBinding.inflate(layoutInflater)

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()
        binding.rvList.apply {
            adapter = diyAdapter
            // The checks run in order, so a ratio above 0.9 uses 150 even on a wide layout. The
            // top padding is 150, 155 or 182 px plus the notch height; sides and bottom stay
            // fixed.
            if (AutoLayout.getWidthHeightRatio() > 0.9) {
                setPadding(
                    30.getPx(), 150.getPx() + NotchScreenUtil.getNotchSize(requireContext()),
                    30.getPx(), 200.getPx()
                )
            } else if (KidsUIUtil.isWideWithAutoLayout()) {
                setPadding(
                    30.getPx(), 155.getPx() + NotchScreenUtil.getNotchSize(requireContext()),
                    30.getPx(), 200.getPx()
                )
            } else {
                setPadding(
                    30.getPx(), 182.getPx() + NotchScreenUtil.getNotchSize(requireContext()),
                    30.getPx(), 200.getPx()
                )
            }
            layoutManager = LinearLayoutManager(context)
        }
        // Null items and fast repeat taps are ignored before anything is recorded. The banner URL
        // is stored before routing, so every branch sees the clicked image.
        diyAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ColorDiyItem?
            item ?: return@setOnItemClickListener
            if (ClickUtils.isFastDoubleClick(view)) return@setOnItemClickListener
            //点击保存下当前点的是哪个图片
            DiySharjahPoint.sLastClickItemPicUrl = item.bannerImage
            when (item) {
                //模特
                is ColorDiyItem.ModelItem -> {
                    // The model analytics points are sent from the callback passed to openDressUp,
                    // not directly in this branch.
                    DressUpHelper.openDressUp(requireActivity(), "作品详情") {
                        AioDiyPoint.entryClick("直接进入", "模特")
                        DiySharjahPoint.entryClick("直接进入", "模特")
                    }
                }

                //饰品
                is ColorDiyItem.StickerItem -> {
                    // requireContext may not be an Activity, and in that case NEW_TASK is added.
                    // Launch failures are only logged, and the analytics calls after the try still
                    // run.
                    val mActivity = requireContext()
                    try {
                        val intent = Intent(mActivity, StickerPaintsActivity::class.java)
                        if (mActivity !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        mActivity.startActivity(intent)
                    } catch (e: Exception) {
                        KidsLogUtil.printStackTrace(e)
                    }
                    AioDiyPoint.entryClick("直接进入", "饰品")
                    DiySharjahPoint.entryClick("直接进入", "饰品")
                }

                //功能点
                is ColorDiyItem.OtherItem -> {
                    //点击只弹更新提示
                    DiyUpdatePopup(requireActivity()).show()
                    // Function-point entries do not open any screen; they only show the update
                    // popup and record the "更新版本" action.
                    AioDiyPoint.entryClick("更新版本", "其他")
                    DiySharjahPoint.entryClick("更新版本", "其他")
                }
            }
        }
        // Runs after the click listener is set, so the first submitted list is already clickable.
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before any view exists. This works because loadData touches only the adapter,
        // not the binding. A false value leaves the current list unchanged.
        KidsRxBus.registerMain<Boolean>(this, KidsEvent.APP_GLOBAL_CONFIG) {
            if (it) loadData()
        }
    }

    override fun onDestroy() {
        // Drops every bus subscription owned by this fragment, so config events no longer reach
        // loadData after destruction.
        KidsRxBus.unregisterAll(this)
        super.onDestroy()
    }

    /**
     * Runs on every resume, so coming back from any screen launched here sends the exposure point
     * again.
     */
    override fun onResume() {
        super.onResume()

        // DIY页面曝光打点
        AioDiyPoint.entryShow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //跳转到我的作品页面
        binding.btnToMyDressUp.setOnClickListener {
            // Uses an 800 ms double-click window instead of the default used for list items.
            if (ClickUtils.isFastDoubleClick(it, 800.toLong())) return@setOnClickListener
            SoundManager.getInstance().playClick()
            val mActivity = requireActivity()
            try {
                val intent = Intent(mActivity, DiyMyPaintsActivity::class.java)
                if (!Objects.nonNull(mActivity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mActivity.startActivity(intent)
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
            }
        }
        // 监听系统insets变化
        WindowInsetsOwner.of(requireActivity())
            ?.observeWithPixel5(viewLifecycleOwner) { systemBars ->
                binding.btnToMyDressUp.apply {
                    // The margin is only adjusted when the button's params support margins: inset
                    // bottom plus 163 px.
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            bottomMargin = systemBars.bottom + 163.getPx()
                        }
                    }
                }
            }

        // 我的作品按钮显示与隐藏
        lifecycle.launchRepeatWhenLifecycle(Lifecycle.State.RESUMED) {
            // Each Boolean emitted by the paints state directly sets the button's visibility, and
            // collection is tied to the RESUMED state through launchRepeatWhenLifecycle.
            DrawRecordManager.instance.getDiyPaintsState().collect {
                binding.btnToMyDressUp.setVisible(it)
            }
        }
    }
}
