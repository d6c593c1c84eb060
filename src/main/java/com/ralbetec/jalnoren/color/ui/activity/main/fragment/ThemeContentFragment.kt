/*
 * Shows one category tab of the main painting list as a staggered grid, fed by onDataUpdate, which
 * builds the item list, puts a banner first when the category id is 0, and pushes a page state
 * into listUiStateFlow. The flow is collected into a PageUiStateCollector on the view lifecycle.
 * Clicks on unlocked paintings open them directly. Clicks on locked ones store a PendingUnlockItem
 * and show a subscribe popup, and that item is opened later when a matching rewarded-ad close or a
 * payment confirmation arrives on KidsRxBus. Bus handlers are registered in onCreate and all
 * removed in onDestroy.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.jalnoren.analytics.point.color.AioPagePoint
import com.jalnoren.app.AppGlobal
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorFragmentPageThemeBinding
import com.jalnoren.service.api.base.ResType
import com.jalnoren.service.api.pay.SubscribePao
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsPathHelper
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.kt.px
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.AdEvent
import com.jalnoren.utils.rxbus.event.PaintPreviewChangedEvent
import com.jalnoren.utils.rxbus.event.ThemeDataChangedEvent
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem
import com.ralbetec.jalnoren.color.data.item.MainBannerItem
import com.ralbetec.jalnoren.color.data.item.MainClassifyItem
import com.jalnoren.utils.kt.setVisible
import com.ralbetec.jalnoren.color.data.item.MainItem
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.MainPaintListState
import com.ralbetec.jalnoren.color.data.state.MainPaintListUpdateState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsActivity
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelDressUpParam
import com.ralbetec.jalnoren.color.ui.activity.main.MainDumpThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorMainAdapter
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.ralbetec.jalnoren.color.util.applicationViewModels
import com.ralbetec.jalnoren.color.util.launchRepeatWhenLifecycle
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * @desc 主界面画作列表 fragment
 */
class ThemeContentFragment : BaseOnceBindingFragment<ColorFragmentPageThemeBinding>() {

    /**
     * 将状态抽离出来到 Flow，便于观察
     */
    private val listUiStateFlow: MutableStateFlow<PageUiState> = MutableStateFlow(LoadingState)
    /**
     * Handles deep-link opening of a painting; it is only used from executeSchemeOpen.
     */
    private val mainDumpThemeHelper = MainDumpThemeHelper()
    private val colorThemeAdapter: ColorMainAdapter by lazy {
        ColorMainAdapter(this)
    }
    private var mainClassifyItem: MainClassifyItem? = null
    /**
     * Stored only so the global-config handler can replay it into onDataUpdate.
     */
    private var currentPosition = 0
    /**
     * Drives isFirstTab, and through it the deep-link check and the reported tab title.
     */
    private var currentRealPosition = 0
    private val staggeredGridLayoutManager = MainStaggeredGridLayoutManager()
    private val errorView: View by lazy {
        val view = View.inflate(context, R.layout.color_view_theme_error, null)
        view.findViewById<View>(R.id.net_try_again)?.setOnClickListener { onRetryClick(it) }
        view
    }
    private val mainViewModel: ColorMainViewModel by applicationViewModels()

    /**
     * Holds the locked painting whose unlock is pending; it is set on click and cleared once
     * opened, on a matching ad close, or when the view is destroyed.
     */
    private var pendingUnlockItem: PendingUnlockItem? = null

    private data class PendingUnlockItem(val item: ColorThemeItem, val position: Int, val ratio: Float)

    /**
     * 处理是否打开具体画作的相关的跳转定向
     */
    suspend fun executeSchemeOpen(data: List<MainItem>) {
        /**
         * Deep links are honoured only on the tab at real position 0.
         */
        if (isFirstTab()) {
            val list = mutableListOf<ColorThemeItem>()
            data.forEach { item ->
                if (item is ColorThemeItem) {
                    list.add(item)
                }
            }
            if (list.isNotEmpty() && activity != null) {
                mainDumpThemeHelper.openTheme(requireActivity(), lifecycle, list) { index ->
                    val position = if (index in list.indices) data.indexOfFirst { it === list[index] } else -1
                    if (position in 0 until colorThemeAdapter.itemCount) {
                        val smoothScroller = SchemeSmoothScroller(requireContext())
                        smoothScroller.targetPosition = position
                        staggeredGridLayoutManager.startSmoothScroll(smoothScroller)
                    }
                }
            }
        }
    }

    /**
     * 渲染列表状态：首次加载的列表会检查深链打开画作，更新的列表只刷新数据；空列表显示重试页
     */
    internal suspend fun renderPageState(state: PageUiState) {
        when (state) {
            is LoadingState -> binding.loadingView.setVisible(true)
            is MainPaintListState -> {
                binding.loadingView.setVisible(false)
                // An empty list shows errorView, whose retry button posts a refresh, and a
                // non-empty list clears it.
                colorThemeAdapter.stateView = if (state.items.isEmpty()) errorView else null
                colorThemeAdapter.submitList(state.items)
                // Only the first list state checks for a deep link, so later refreshes do not
                // reopen the painting.
                executeSchemeOpen(state.items)
            }
            is MainPaintListUpdateState -> {
                binding.loadingView.setVisible(false)
                colorThemeAdapter.stateView = if (state.items.isEmpty()) errorView else null
                colorThemeAdapter.submitList(state.items)
            }
            else -> {}
        }
    }

    private fun getCategoryId(): Int {
        // A missing classify item reports 0, the same id as the all-paintings tab.
        return mainClassifyItem?.categoryId ?: 0
    }

    private fun getPointTitle(): String? {
        // The first tab is always reported as "All", whatever its classify title.
        return if (isFirstTab()) {
            "All"
        } else {
            mainClassifyItem?.title
        }
    }

    private fun isFirstTab(): Boolean {
        return currentRealPosition == 0
    }

    /**
     * 重试刷新
     */
    private fun onRetryClick(view: View?) {
        SoundManager.getInstance().playClick()
        // Without a connection only a toast is shown and no refresh event is posted.
        if (!KidsNetUtil.isConnect()) {
            KidsToastUtil.showToastLong(R.string.mvp_net_error)
            return
        }
        KidsRxBus.post(KidsEvent.MAIN_REQUEST_REFRESH)
    }

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()
        binding.loadingView.setRotateEnable(false)
        binding.themeRv.apply {
            this.adapter = colorThemeAdapter
            this.layoutManager = staggeredGridLayoutManager
            // A null item animator disables animations when submitList swaps items.
            this.itemAnimator = null
            // 设置列表的上下内边距
            this.setPadding(0, MainThemeListHelper.getListPaddingTop(), 0, 200.px)
            // 设置边距
            this.addItemDecoration(ThemeItemDecoration())
            // 设置滚动监听
            MainThemeListHelper.setupMainThemeScrollListener(this, currentRealPosition)
        }
        // Uses the pool held by the shared view model, so this grid can reuse view holders
        // recycled by other lists on that pool.
        binding.themeRv.setRecycledViewPool(mainViewModel.sharedRecycledViewPool)
        colorThemeAdapter.onPaintItemClickListener = onPaintItemClickListener@{ itemView, itemIndex, item ->
            val act = activity ?: return@onPaintItemClickListener
            // The width-to-height ratio is passed as popupWidth; a 300 by 400 cell gives 0.75.
            val ratioValue = itemView.width * 1.0f / itemView.height
            if (item.isUnlock()) {
                // 点击的时候，已经解锁的画作，通用的点击处理方案
                MainThemeListHelper.handleMainThemeItemClick(
                    activity = act,
                    item = item,
                    popupWidth = ratioValue,
                    position = itemIndex,
                    tab = getPointTitle() ?: "",
                    sort = "首页",
                    categoryId = getCategoryId()
                )
            } else {
                // Stored before the popup so the AdEvent and PAY_SUCCESS_CONFIRM handlers know
                // which item and position to open afterwards.
                pendingUnlockItem = PendingUnlockItem(item, itemIndex, ratioValue)
                SubscribePao.showSubscribePopup(
                    act, SubscribePopupExtra(
                        productId = "princess_artwork",
                        compId = item.themeId ?: "",
                        isReward = item.isReward(),
                        compCoverImage = ResType.Path(item.picUrl ?: ""),
                        type = SubscribePopupExtra.Type.Paint,
                    )
                )
            }
        }
        // 轮播图的点击事件
        colorThemeAdapter.onBannerItemClickListener = onBannerItemClickListener@{
            // The model banner always opens the same bundled model id and asset path.
            if (it.isModel()) {
                // 模特
                val param = ModelDressUpParam.CREATOR.newBuilder()
                    .withModelId("model001")
                    .withModelPath(KidsPathHelper.createAssetPath("model/model001"))
                    .withPageFrom("首页")
                    .build()
                AioPagePoint.mainBannerClick("模特")
                activity?.let { ThemeHelper.openModelDressUpAct(it, param) }
            } else if (it.isSticker()) {
                // 饰品
                AioPagePoint.mainBannerClick("饰品")
                activity?.let { act ->
                    try {
                        // Any exception from starting the sticker screen is logged rather than
                        // propagated.
                        act.startActivity(Intent(act, StickerPaintsActivity::class.java))
                    } catch (e: Exception) {
                        KidsLogUtil.printStackTrace(e)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.themeRv.adapter = colorThemeAdapter
        // Keeps each card's painted state and preview in sync with changes made elsewhere.
        KidsRxBus.registerMain(this, ThemeDataChangedEvent::class.java) { event: ThemeDataChangedEvent ->
            colorThemeAdapter.onThemeDataChanged(event.themeId, event.hasPaint)
        }
        KidsRxBus.registerMain(this, PaintPreviewChangedEvent::class.java) { event: PaintPreviewChangedEvent ->
            colorThemeAdapter.onPreviewChanged(event)
        }
        // Only the category-0 tab is rebuilt, since only it shows the config-driven banner; the
        // stored positions are passed back unchanged.
        KidsRxBus.registerMain(this@ThemeContentFragment, KidsEvent.APP_GLOBAL_CONFIG) { _: Any? ->
            mainClassifyItem?.let {
                if (it.categoryId == 0) {
                    // 全部画作 tab，需要更新 banner 配置
                    onDataUpdate(it, currentPosition, currentRealPosition)
                }
            }
        }
        KidsRxBus.registerMain(this@ThemeContentFragment, AdEvent::class.java) { event: AdEvent ->
            val pendingItem = pendingUnlockItem
            if (pendingItem != null) {
                // Acts only when the rewarded component id equals the pending themeId and the ad
                // is closing. A close without reward still clears the pending item, while a
                // mismatch logs and keeps it.
                if (AppGlobal.get(AppGlobal.Keys.RewardCompId) == pendingItem.item.themeId && event.isActionClose()) {
                    if (event.isReward) {
                        KidsLogUtil.d(
                            KidsLogTag.KIS_AD_LOG,
                            "收到激励解锁，设置当前解锁的画作 %s",
                            pendingItem.item.themeId
                        )
                        // Returning here leaves the pending item in place when the activity is
                        // gone.
                        val act = activity ?: return@registerMain
                        MainThemeListHelper.handleMainThemeItemClick(
                            activity = act,
                            item = pendingItem.item,
                            popupWidth = pendingItem.ratio,
                            position = pendingItem.position,
                            tab = getPointTitle() ?: "",
                            sort = "首页",
                            categoryId = getCategoryId()
                        )
                    }
                    // Cleared on every matching close, rewarded or not, so a later ad cannot open
                    // this painting.
                    pendingUnlockItem = null
                } else {
                    KidsLogUtil.d(
                        KidsLogTag.KIS_AD_LOG,
                        "收到激励解锁，画作不匹配 %s %s",
                        AppGlobal.get(AppGlobal.Keys.RewardCompId),
                        pendingItem.item.themeId
                    )
                }
            }
        }
        // Ignored unless this fragment is resumed and the last purchased product was the painting
        // unlock product.
        KidsRxBus.registerMain(this@ThemeContentFragment, KidsEvent.PAY_SUCCESS_CONFIRM) { _: Any? ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // 只关注公主画作
                if (AppGlobal.get(AppGlobal.Keys.LastUseProductId) == "princess_artwork") {
                    pendingUnlockItem?.let {
                        // With no activity the pending item is kept for a later event.
                        val act = activity ?: return@let
                        MainThemeListHelper.handleMainThemeItemClick(
                            activity = act,
                            item = it.item,
                            popupWidth = it.ratio,
                            position = it.position,
                            tab = getPointTitle() ?: "",
                            sort = "首页",
                            categoryId = getCategoryId()
                        )
                        // Cleared after opening so a repeated confirmation does not open the
                        // painting twice.
                        pendingUnlockItem = null
                    }
                }
            }
        }
    }

    fun onDataUpdate(
        classifyItem: MainClassifyItem,
        currentPosition: Int,
        currentRealPosition: Int,
    ) {
        // These fields are updated before the list is built, so the first-tab checks and point
        // titles use the new tab.
        this.mainClassifyItem = classifyItem
        this.currentPosition = currentPosition
        this.currentRealPosition = currentRealPosition
        // The items are copied into a new ArrayList so that inserting the banner does not change
        // the list returned by ThemeDataHelper.
        val items = ThemeDataHelper.getClassifyItemList(classifyItem.categoryId)
        // 创建一个新的可变的列表
        val newList = ArrayList<MainItem>(items)

        // 只在全部画作的 tab 中展示轮播图
        if (classifyItem.categoryId == 0) {
            // 插入轮播占位符到整个列表中
            ConfigInitHelper.getInstance().diyIndexBannerConfigBean?.let { config ->
                newList.add(
                    0,
                    MainBannerItem(
                        loopTime = config.slideInterval,
                        bannerList = config.banners
                    )
                )
            }
        }

        // The first data becomes a MainPaintListState, which also triggers the deep-link check.
        // Once a list state has been shown, every later update is a MainPaintListUpdateState, and
        // nothing here returns the flow to loading.
        when (listUiStateFlow.value) {
            is MainPaintListState, is MainPaintListUpdateState -> {
                listUiStateFlow.value = MainPaintListUpdateState(newList)
            }

            else -> listUiStateFlow.value = MainPaintListState(newList)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is detached from the grid when the fragment is destroyed.
        binding.themeRv.adapter = null
        // Removes every bus handler registered in onCreate.
        KidsRxBus.unregisterAll(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A late ad or payment event arriving after the view is gone therefore opens nothing.
        pendingUnlockItem = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Exposure reporting is set up only if onDataUpdate has already supplied a classify item.
        mainClassifyItem?.let {
            // 设置上报的数据
            MainThemeListHelper.setExploreListener(
                it,
                mainViewModel.paintShowSet,
                binding.themeRv,
                isFirstTab()
            )
        }
        // A StateFlow hands its current value to each new collector, so a recreated view redraws
        // the latest list at once.
        viewLifecycleOwner.lifecycle.launchRepeatWhenLifecycle(Lifecycle.State.CREATED) {
            listUiStateFlow.collect(PageUiStateCollector(this@ThemeContentFragment))
        }
    }

    override fun createBinding(savedInstanceState: Bundle?): ColorFragmentPageThemeBinding {
        // Inflated without a parent, so layout params come from the layout alone.
        return ColorFragmentPageThemeBinding.inflate(layoutInflater, null, false)
    }

}
