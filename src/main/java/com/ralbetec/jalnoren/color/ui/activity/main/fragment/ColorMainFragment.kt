/*
 * Runs the coloring main screen, which pairs a scrolling category tab list with a paged content
 * view and keeps the two in step through the view model's classify position. When the view
 * attaches, two item preloads run, then category data is requested and config and color data are
 * fetched on the IO dispatcher. The presenter sends results back through setClassifyList, which
 * fills both adapters. A position change that arrives while the fragment is not resumed is stored
 * and applied in onResume. Bus subscriptions made in onViewCreated are removed in onDestroyView.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.base.activity.owner.WindowInsetsOwner
import com.jalnoren.plugin.color.databinding.ColorFragmentMainBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.data.bean.ColorThemeClassifyList
import com.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem
import com.ralbetec.jalnoren.color.data.item.MainClassifyItem
import com.ralbetec.jalnoren.color.data.state.SuccessState
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainContract
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainPresenter
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.LoopContentFragmentAdapter
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.LoopMainClassifyAdapter
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.ralbetec.jalnoren.color.ui.popup.MyPaintingsPopup
import com.ralbetec.jalnoren.color.ui.popup.guide.MyPaintsGuide
import com.ralbetec.jalnoren.color.util.applicationViewModels
import com.jalnoren.utils.kt.getPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ColorMainFragment :
    BaseMvpFragment<ColorFragmentMainBinding, ColorMainContract.View, ColorMainPresenter>(),
    ColorMainContract.View {

    /**
     * Holds at most one deferred page switch. Each position that arrives while the fragment is not
     * resumed replaces the previous one, so only the latest is applied, without animation.
     */
    private var pendingPositionTask: (() -> Unit)? = null

    private fun onClassifyTabSelected(position: Int) {
        mainViewModel.switchClassify(position)
    }

    private val classifyAdapter = LoopMainClassifyAdapter(::onClassifyTabSelected)
    private val classifyPageAdapter: LoopContentFragmentAdapter by lazy {
        LoopContentFragmentAdapter(childFragmentManager, lifecycle)
    }

    override fun createView(): ColorMainContract.View {
        return this
    }

    /**
     * Tab clicks, tab centering and pager swipes all report their position through switchClassify
     * on this view model. classifyPositionLiveData below then moves both views.
     */
    internal val mainViewModel by applicationViewModels<ColorMainViewModel>()

    /**
     * Lazy, so requireActivity is only called when the button or a POPUP_SHOW event first needs
     * the popup.
     */
    private val myPaintingsPopup by lazy {
        MyPaintingsPopup(requireActivity(), mainViewModel)
    }

    override fun createBinding(
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): ColorFragmentMainBinding {
        return ColorFragmentMainBinding.inflate(LayoutInflater.from(requireContext()), container, false)
    }

    override fun createPresenter(): ColorMainPresenter {
        return ColorMainPresenter()
    }

    override fun loadData() {
        presenter.getClassifyDataAsync(true)
    }

    override fun onBindViewAttachedRoot() {
        super.onBindViewAttachedRoot()
        binding.themeClassifyRv.apply {
            this.adapter = classifyAdapter
            this.onItemCentered = { position ->
                mainViewModel.switchClassify(position)
            }
            itemAnimator = null
        }
        binding.themeVp.initMainStep(classifyPageAdapter) {
            // Keeps at least one page on each side created offscreen.
            if (binding.themeVp.offscreenPageLimit < 1) {
                binding.themeVp.offscreenPageLimit = 1
            }
            mainViewModel.switchClassify(it)
        }
        // Runs in lifecycleScope, so it is cancelled with the fragment.
        // getClassifyDataAsync(false) waits for both preloads. The two fetches then run one after
        // the other on IO, and checkBundleFastFollow runs back on Main only after they return.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingView()
            // Both preloads run in parallel before the classify data is requested
            val preloadMainItemsCoroutine = async { PreloadMainItemsCoroutine() }
            val preloadMainCommunityItemsCoroutine = async { PreloadCommunityItemsCoroutine() }
            preloadMainItemsCoroutine.await()
            preloadMainCommunityItemsCoroutine.await()

            presenter.getClassifyDataAsync(false)
            withContext(Dispatchers.IO) {
                FetchDataCoroutine()
            }
            ThemeDataHelper.checkBundleFastFollow()
        }

        mainViewModel.classifyPositionLiveData.observe(this) { position ->
            // 涂色 - tab - themeView 加载
            if (position <= 0) {
                return@observe
            }
            binding.themeClassifyRv.scrollPosition(position)
            classifyAdapter.setSelectPosition(position, false)
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                val current = binding.themeVp.currentItem
                if (current != position) {
                    binding.themeVp.setCurrentItem(position, true)
                }
                pendingPositionTask = null
            } else {
                pendingPositionTask = {
                    val current = binding.themeVp.currentItem
                    if (current != position) {
                        binding.themeVp.setCurrentItem(position, false)
                    }
                }
            }
        }

        binding.btnToMyPainting.setOnClickListener {
            // Taps within 800 ms of the previous one are ignored.
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            myPaintingsPopup.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KidsRxBus.unregisterAll(this)
    }

    override fun onLocalThemeItemListUpdate(data: ColorThemeClassifyItem?) {
        mainViewModel.localLiveData.value = data
    }

    override fun onResume() {
        super.onResume()
        // Cleared right after running, so a stored switch is applied once.
        pendingPositionTask?.invoke()
        pendingPositionTask = null
    }

    private suspend fun FetchDataCoroutine() {
        presenter.fetchModelConfigData()
        presenter.fetchMaterialColorData()
    }

    private suspend fun PreloadMainItemsCoroutine() {
        if (ConfigInitHelper.getInstance().developConfigBean.isEnableMainItemPreload) {
            // Falls back to the module context when the fragment has no context.
            mainViewModel.preloadViewHolder(context ?: BBModuleManager.getContext())
        }
    }

    private suspend fun PreloadCommunityItemsCoroutine() {
        if (ConfigInitHelper.getInstance().developConfigBean.isEnableMainItemPreload) {
            mainViewModel.preloadCommunityHolder(context ?: BBModuleManager.getContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WindowInsetsOwner.of(requireActivity())
            ?.observe(viewLifecycleOwner) {
                Timber.tag("窗口内嵌").d("ColorMainFragment#WindowInsetsOwner = %s", it)
                // Sets the tab list's top margin to the reported top inset, so the list sits below
                // the status bar area.
                val lp = binding.themeClassifyRv.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = it.top
                binding.themeClassifyRv.layoutParams = lp
            }
        // pixel5 手机兼容
        WindowInsetsOwner.of(requireActivity())
            ?.observeWithPixel5(viewLifecycleOwner) { displayCutout ->
                val button = binding.btnToMyPainting
                val layoutParams = button?.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    // The margin is the cutout's bottom inset plus getPx(163). A cutout bottom of
                    // 40 gives 40 + getPx(163).
                    layoutParams.bottomMargin = displayCutout.bottom + getPx(163)
                    button.layoutParams = layoutParams
                }
            }

        // Re-requests category data with the same false flag used after preloading, whenever a
        // refresh event is posted.
        KidsRxBus.registerMain<Any>(this, KidsEvent.MAIN_REQUEST_REFRESH) {
            // 重新加载数据
            presenter.getClassifyDataAsync(false)
        }

        // 调试时使用，检查引导是否正常
        if (KidsAppUtil.isAppTestMode()) {
            KidsRxBus.registerMain<Int>(this, KidsEvent.SHOW_GUIDE_DEBUG) { guideId: Int? ->
                if (guideId == 6) {
                    MyPaintsGuide(requireActivity()).show()
                }
            }
        }

        // Popup code 1 opens the same popup as the button. Other codes are ignored.
        KidsRxBus.registerMain(this, KidsEvent.POPUP_SHOW) { popupCode: Int? ->
            if (popupCode == 1) {
                myPaintingsPopup.show()
            }
        }
    }

    /**
     * The list is stored in ThemeDataHelper and the success callback runs before either adapter
     * sees the new data. The community data receives every category, while the tab list and pager
     * get only those with showInMain.
     */
    override fun setClassifyList(classifyList: ColorThemeClassifyList, success: Runnable) {
        ThemeDataHelper.setClassifyList(classifyList)
        success.run()

        val allClassifyItems = classifyList.map { MainClassifyItem.from(it) }
        // 主界面分类数据
        val visibleData = allClassifyItems.filter {
            it.showInMain
        }
        mainViewModel.communityClassifyDataLiveData.value = allClassifyItems
        // Animated recentering happens only when items were already shown and the visible count
        // changes. Going from 5 tabs to 6 animates. The first load, with an empty adapter, does
        // not, and neither does an update that keeps the same count.
        val smooth = visibleData.size != classifyAdapter.getItems().size && classifyAdapter.getItems().isNotEmpty()
        // Runs after the list is applied. The pager starts on the same center position the tab
        // list picked, and mainInflateSuccess is set only after both are set up.
        classifyAdapter.submitList(visibleData) {
            mainViewModel.communityPageUiState.value = SuccessState
            val initPosition = classifyAdapter.setInitCenterPosition(binding.themeClassifyRv, smooth)
            classifyPageAdapter.setupInitCenterPosition(binding.themeVp, visibleData, initPosition)
            mainViewModel.mainInflateSuccess.set(true)
        }
    }
}
