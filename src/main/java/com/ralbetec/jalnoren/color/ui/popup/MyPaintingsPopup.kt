/*
 * Shows the user's saved paintings in a popup that slides up from the bottom, as a staggered grid
 * fed by the shared main view model. Each emission of the view model's local data either fills the
 * grid or shows an empty view whose button closes the popup. initPopup sets up the close button,
 * the list and item clicks, and onLifecycleCreate starts observing the data and reports page
 * entry. The list shares a recycled view pool and a shown-paintings set with the view model, and
 * its adapter is emptied when the popup's lifecycle is destroyed.
 */
package com.ralbetec.jalnoren.color.ui.popup

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.point.color.AioPagePoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupMyPaintingsBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.lxj.xpopup.enums.PopupAnimation
import com.ralbetec.jalnoren.color.data.item.MainClassifyItem
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorThemeAdapter
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.MainStaggeredGridLayoutManager
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.ralbetec.jalnoren.color.ui.popup.base.BaseLifecycleXPopup
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.util.DrawableCache
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import kotlinx.coroutines.launch

class MyPaintingsPopup(activity: FragmentActivity, private val mainViewModel: ColorMainViewModel) :
    BaseLifecycleXPopup(activity) {
    // 通用主题列表适配器
    private val colorThemeAdapter: ColorThemeAdapter by lazy {
        ColorThemeAdapter(true)
    }
    /**
     * Built once and reused each time the list becomes empty. Its action button ignores repeat
     * taps within 800 ms, closes the popup and then reports the click.
     */
    private val emptyView: ContentEmptyView by lazy {
        ContentEmptyView(activity).apply {
            binding.ivAction.setOnClickListener {
                if (ClickUtils.isFastDoubleClick(it, 800)) {
                    return@setOnClickListener
                }
                SoundManager.getInstance().playClick()
                dismiss()
                AioClickPoint.reportOwnGoBtnClick()
            }
            showMineContentEmpty()
        }
    }
    /**
     * Binds to the popup_content_layout view that already exists instead of inflating a new one,
     * so the first access must come after the popup's layout has been built.
     */
    private val binding by lazy { ColorPopupMyPaintingsBinding.bind(getView(R.id.popup_content_layout)) }

    init {
        // A tap outside does not close the popup, so only the close button or the empty view's
        // action button dismisses it.
        canceledOnTouchOutside = false
        setPopupAnimation(PopupAnimation.TranslateFromBottom)
    }

    override fun getLayoutId(): Int {
        return R.layout.color_popup_my_paintings
    }

    override fun onLifecycleCreate() {
        super.onLifecycleCreate()
        // The observer is tied to the popup's lifecycle, and the loading view is hidden on the
        // first emission whether or not any paintings exist.
        mainViewModel.localLiveData.observe(this) {
            binding.loadingView.setVisible(false)
            if (it.themeBeanList.isEmpty()) {
                colorThemeAdapter.setNewData(emptyList())
                colorThemeAdapter.emptyView = emptyView
            } else {
                val classifyItem = MainClassifyItem.from(it)
                // Registers the explore listener again on every non-empty emission, recording
                // shown items in the view model's paintShowSet.
                MainThemeListHelper.setExploreListener(classifyItem, mainViewModel.paintShowSet, binding.rvLocal)
                if (colorThemeAdapter.itemCount == 0) {
                    // 第一次进来
                    colorThemeAdapter.setNewData(it.themeBeanList)
                } else {
                    // A later update scrolls back to the top after the data is replaced, while the
                    // first load keeps the default position.
                    colorThemeAdapter.setNewData(it.themeBeanList)
                    binding.rvLocal.scrollToPosition(0)
                }
            }
        }
        lifecycleScope.launch {
            // checkFirstExplore runs again each time the popup reaches RESUMED and is cancelled
            // whenever it falls below that state.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                with(MainThemeListHelper) { binding.rvLocal.checkFirstExplore() }
            }
        }
        AioPagePoint.enterMyPaints()
        MainSharjahPoint.enterPaintAlbum()
    }

    override fun onLifecycleDestroy() {
        super.onLifecycleDestroy()
        // Clears the adapter's data when the popup's lifecycle is destroyed.
        colorThemeAdapter.setNewData(null)
    }

    override fun popupKey(): String {
        // hashCode gives each popup instance its own key.
        return "我的画作@${hashCode()}"
    }

    override fun initPopup(popupView: BaseXPopupView?) {
        super.initPopup(popupView)
        // 顶部背景增加刘海屏高度
        binding.spTop?.apply {
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                // Shifts the top area down by half the notch height; for example, an 80 px notch
                // gives a 40 px margin. This only happens when the params are margin params.
                layoutParams.topMargin = NotchScreenUtil.getNotchSize(this@MyPaintingsPopup.context) / 2
                setLayoutParams(layoutParams)
            }
        }
        // 关闭按钮
        binding.flClose.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            dismiss()
        }
        // 已保存的画册
        binding.rvLocal.apply {
            adapter = colorThemeAdapter
            layoutManager = MainStaggeredGridLayoutManager()
            // With no item animator, replacing the data via setNewData is not animated.
            itemAnimator = null
            colorThemeAdapter.bindToRecyclerView(this)
            MainThemeListHelper.setMainRvPadding(this, 0)
            MainThemeListHelper.setMainRvItemDecoration(this)
            // Uses the view model's shared pool so that item views can be reused between lists
            // that share it.
            setRecycledViewPool(mainViewModel.sharedRecycledViewPool)
        }
        binding.vBg.background = DrawableCache.whitePanelNoRoundDrawable
        // Passes the tapped view's width-to-height ratio as a float; for example, 300×400 gives
        // 0.75. It also passes the local data's title and the "我的" source label.
        colorThemeAdapter.setOnItemChildClickListener { adapter, view, position ->
            MainThemeListHelper.handleMainThemeItemClick(
                activity,
                colorThemeAdapter.getItem(position),
                view.width * 1.0f / view.height,
                position,
                mainViewModel.localLiveData.value?.title,
                "我的"
            )
        }
    }

}
