/*
 * Shows a grid of sticker paints to pick from and opens the chosen one for editing. On creation
 * the launch parameters are parsed and a page loading view is shown. The layout is then inflated
 * lazily, the views are bound, and the view model's page state is fed into the adapter. A tap on a
 * downloaded sticker goes through a short repeat guard and is reported to two analytics trackers.
 * It then opens either a popup of earlier drawings or the sticker editor directly.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.point.color.AioDiyPoint
import com.jalnoren.analytics.sharjah.point.DiySharjahPoint
import com.jalnoren.base.activity.BaseInitActivity
import com.jalnoren.base.activity.owner.LazyInflater
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivityStickerPaintsPageBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.kt.px
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.widgets.ColorLoadingView
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.state.EmptyState
import com.ralbetec.jalnoren.color.data.state.ErrorState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.StickerDataUIState
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerPaintItem
import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerPaintsAdapter
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.MainStaggeredGridLayoutManager
import com.ralbetec.jalnoren.color.ui.popup.diy.StickerPaintSelectPopup
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.ui.view.PaintLoadingView
import com.ralbetec.jalnoren.color.util.DrawableCache
import com.ralbetec.jalnoren.color.util.launchRepeatWhenLifecycle
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import jonathanfinerty.once.KidsOnce
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * 贴纸画作选择页面
 */
class StickerPaintsActivity : BaseInitActivity() {
    private var _binding: ColorActivityStickerPaintsPageBinding? = null
    private val binding get() = _binding!!
    private val lazyInflater = LazyInflater(this)

    // 打开参数
    var openParam: StickerPaintsParam? = null

    // 防重复打开保护
    private var lastOpenItem: DiyStickerPaintItem? = null

    // 适配器
    internal val colorThemeAdapter =
        DiyStickerPaintsAdapter(lifecycle, ::open)

    // 空状态视图
    internal val emptyView: ContentEmptyView by lazy {
        ContentEmptyView(this).apply {
            showStickerPageRetry {
                // 记录重试按钮点击
                AioClickPoint.reportOwnGoBtnClick()
                // Retry requests the data again, so pageState emits fresh states that the
                // collector in initData routes back into the adapter.
                viewmodel.request()
            }
        }
    }

    // 页面加载视图
    private val pageLoadingView: PaintLoadingView by lazy {
        PaintLoadingView(this)
    }

    // 列表加载视图
    internal val loadingView: ColorLoadingView by lazy {
        ColorLoadingView(this)
    }

    // ViewModel
    internal val viewmodel: StickerPaintsViewModel by viewModels()

    private fun initData() {
        viewmodel.request()

        // States are collected under the STARTED lifecycle state. Data replaces the list, loading
        // shows loadingView, and both empty and error show emptyView. Any other state is ignored.
        lifecycle.launchRepeatWhenLifecycle(Lifecycle.State.STARTED) {
            viewmodel.pageState.collect {
                if (it is StickerDataUIState) {
                    colorThemeAdapter.submitList(it.items)
                } else if (it is LoadingState) {
                    colorThemeAdapter.stateView = loadingView
                } else if (it is EmptyState || it is ErrorState) {
                    colorThemeAdapter.stateView = emptyView
                }
            }
        }
    }

    private fun initViews() {
        binding.flClose.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            finish()
        }

        // 初始化列表
        binding.rvLocal.apply {
            adapter = colorThemeAdapter
            layoutManager = MainStaggeredGridLayoutManager()
            itemAnimator = null
            MainThemeListHelper.setMainRvPadding(this, 30.px)
            MainThemeListHelper.setMainRvItemDecoration(this)
        }

        // 设置背景
        val bg = DrawableCache.whitePanelNoRoundDrawable
        binding.vBg.background = bg
        binding.backgroundView.setType(DrawableCache.BackgroundType.Sticker)

        // The top spacer is offset by half the top window inset. For example, a 48 px inset gives
        // a 24 px margin.
        windowInsetsOwner.observe(this) { windowInsets ->
            binding.spTop.apply {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.topMargin = windowInsets.top / 2
                    // The params are assigned back to the view so it applies the new margin.
                    layoutParams = it
                }
            }
        }
    }

    /**
     * 打开贴纸画作编辑
     *
     * @param item 选中的画作项
     * @return 是否消费了点击事件
     */
    internal fun open(item: DiyStickerPaintItem): Boolean {
        // 检查资源是否已下载
        if (ThemePathHelper.isStickerDownload(item.dataBean.paintId, item.dataBean.getFileMd5Value())) {
            // 防重复打开逻辑
            val nowBeenDone = KidsOnce.beenDone(item.paintId, 3000L)
            // The guard triggers only when KidsOnce reports this paintId as done within 3000 ms
            // and the item equals the last opened one. A different item, or the same item after
            // the window, passes through. Returning true still marks the tap as consumed.
            if (nowBeenDone && this.lastOpenItem == item) {
                if (KidsAppUtil.isAppTestMode()) KidsToastUtil.showToastShort("Debug:5s内重复打开同一个拦截")
                return true
            }

            // 记录打开的画作
            KidsOnce.markDone(item.paintId)
            this.lastOpenItem = item

            // 记录贴纸选择埋点
            val parentName = if (openParam?.pageFrom == "贴纸页") "画作添加贴纸入口" else "DIY模块入口"
            AioDiyPoint.selectStickerTemplate(parentName, item.dataBean.paintId)

            // 报告Sharjah选择事件
            val parentNameSharjah = if (openParam?.pageFrom == "贴纸页") "画图入口" else "DIY模块"
            DiySharjahPoint.stickerSelect(parentNameSharjah, item.dataBean.paintId)

            // 准备编辑参数
            val openParam = EditPageOpenParam
                .Builder()
                .setThemeId(item.dataBean.paintId)
                .setPageFrom(if (this.openParam?.pageFrom == "贴纸页") "贴纸页" else "贴纸DIY")

            // 检查画作记录
            val stickerDrawRecord = DrawRecordManager.instance.getStickerDrawRecord(item.dataBean.paintId)
            // When the sticker has earlier drawing records, the popup receives the record list and
            // the unbuilt builder. With no records, or an empty list, the builder is built and the
            // editor starts at once.
            if (stickerDrawRecord != null && stickerDrawRecord.getRecordListDesc().isNotEmpty()) {
                // 显示画作选择弹窗
                StickerPaintSelectPopup(
                    this,
                    stickerDrawRecord.getRecordListDesc(),
                    openParam,
                    1f
                ).show()
            } else {
                // 直接开始贴纸绘制
                ThemeHelper.startStickerPaint(this, openParam.build())
            }
            return true
        }
        // An undownloaded sticker is not handled here, and false reports the tap as not consumed.
        return false
    }

    override fun getContentHolderView(): View = pageLoadingView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lazyInflater.inflateContentView(R.layout.color_activity_sticker_paints_page) {
            _binding = ColorActivityStickerPaintsPageBinding.bind(it)
            setContentView(it)
            initViews()
            initData()

            pageLoadingView.apply {
                // This waits up to 3000 ms for the sticker animation frame, then the holder view
                // is scheduled for removal after 100 ms.
                waitStickerAnimFrame(3000L)
                activityCreateInitHandler.removeHolderViewDelay(100.toDuration(DurationUnit.MILLISECONDS))
            }

            // 报告贴纸入口进入Sharjah事件
            DiySharjahPoint.stickerEntryEnter()
        }
    }

    override fun useTaskHolder(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 解析启动参数
        openParam = StickerPaintsParam.CREATOR.parse(intent, savedInstanceState)

        // 设置加载状态
        pageLoadingView.apply {
            setStickerPainting()
            // The progress animation is advanced to 80 while the content is still inflating.
            animStartTo(80)
        }
    }

    override fun onDestroy() {
        // The adapter is detached before destruction. The safe call covers the case where the
        // layout was never inflated.
        _binding?.rvLocal?.adapter = null
        super.onDestroy()
    }
}
