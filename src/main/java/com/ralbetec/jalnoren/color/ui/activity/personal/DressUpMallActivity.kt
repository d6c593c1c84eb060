/*
 * A screen for picking an avatar and an avatar widget, with one tab for each, backed by a two-page
 * pager that cannot be swiped. Only the tab views change pages, through switchTab. onCreate first
 * restores the open parameters from saved state or the intent, then builds the views and wires the
 * listeners, and finally asks the view model to load data for the requested widget id. The view
 * model's selected-avatar flow redraws the preview. openParam is never changed by tab switches, so
 * a recreated screen reopens on the tab it was first asked for.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import androidx.lifecycle.lifecycleScope
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import com.jalnoren.analytics.point.AiolosEvent
import com.jalnoren.analytics.point.AiolosPoint
import com.jalnoren.analytics.point.color.AioSettingPoint
import com.jalnoren.base.activity.BaseInitActivity
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.databinding.ColorActivityDressUpMallBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.HomeBgmManager
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.activity.personal.adapter.DressUpMallPagerAdapter
import com.ralbetec.jalnoren.color.util.DrawableCache
import com.ralbetec.jalnoren.color.util.collectIn

class DressUpMallActivity : BaseInitActivity() {

    private val binding by lazy {
        ColorActivityDressUpMallBinding.inflate(layoutInflater)
    }
    /**
     * Holds defaults until onCreate replaces it, so the field is never uninitialised.
     */
    private var openParam = DressUpMallOpenParam.newBuilder().build()
    private val viewmodel by viewModels<DressUpMallViewModel>()
    private val dressUpMallAdapter = DressUpMallPagerAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, because switchTab reads openParam.tabIndex to pick the
        // starting page.
        openParam = DressUpMallOpenParam.parse(intent, savedInstanceState)
        setContentView(binding.root)
        initView()
        initListener()
        // Runs after initListener, so collection of the selected-avatar flow is already set up
        // when loading starts.
        viewmodel.loadData(openParam.avatarWidgetId)
        // 绑定首页背景音乐
        HomeBgmManager.getMainHomeBgmManager()?.bindLifecycle(lifecycle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the class name as the key, which is the key DressUpMallOpenParam.parse looks up on
        // recreation.
        outState.putParcelable(DressUpMallOpenParam::class.java.name, openParam)
    }

    private fun initView() {
        binding.viewPager.apply {
            background = DrawableCache.whitePanelNoRoundDrawable
            adapter = dressUpMallAdapter
            // Swiping is off, so the page changes only through switchTab.
            isUserInputEnabled = false
            // With only two pages, a limit of one keeps both pages alive.
            offscreenPageLimit = 1
        }
        binding.vLineAvatar.background = GradientDrawable().apply {
            cornerRadius = 3f.getPx()
            setColor(Color.parseColor("#FF2F2F2F"))
        }
        binding.vLineWidget.background = GradientDrawable().apply {
            cornerRadius = 3f.getPx()
            setColor(Color.parseColor("#FF2F2F2F"))
        }
        // Index 0 opens the avatar tab, and any other value opens the widget tab.
        switchTab(openParam.tabIndex)
    }

    private fun switchTab(tabIndex: Int) {
        // Only 0 is matched. An out-of-range index such as 5 or -1 falls into the else branch and
        // shows page 1.
        when (tabIndex) {
            0 -> {
                binding.tvTabAvatar.setTextColor(Color.parseColor("#FF2F2F2F"))
                binding.tvTabWidget.setTextColor(Color.parseColor("#FF777777"))
                // Passing false jumps straight to the page without a scroll animation.
                binding.viewPager.setCurrentItem(0, false)
                binding.vLineAvatar.setVisible(true)
                binding.vLineWidget.setVisible(false)
                viewmodel.onTabToAvatar()
                // A tab-click event is reported on every switch, including the first call made
                // from initView.
                AiolosPoint(AiolosEvent.DRESS_UP_MALL_TAB_CLICK)
                    .addParam1("头像")
                    .report()
            }

            else -> {
                binding.tvTabAvatar.setTextColor(Color.parseColor("#FF777777"))
                binding.tvTabWidget.setTextColor(Color.parseColor("#FF2F2F2F"))
                binding.viewPager.setCurrentItem(1, false)
                binding.vLineAvatar.setVisible(false)
                binding.vLineWidget.setVisible(true)
                viewmodel.onTabToAvatarWidget()
                AiolosPoint(AiolosEvent.DRESS_UP_MALL_TAB_CLICK)
                    .addParam1("头像挂件")
                    .report()
            }
        }
    }

    private fun initListener() {
        binding.flClose.setOnClickListener {
            // Taps that come within 800 ms of the previous one are ignored.
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            // Reports the user's current avatar before the screen closes.
            AioSettingPoint.setAvatarReport(false, UserManager.getAvatar())
            finish()
        }
        windowInsetsOwner.observe(this) {
            (binding.spTop?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                binding.spTop?.layoutParams = params.apply {
                    // Applies half of the top inset, so an 80 px inset gives a 40 px margin.
                    // Nothing happens if spTop is absent or its layout params are not margin
                    // params.
                    topMargin = it.top / 2
                }
            }
        }

        viewmodel.getSelectAvatarStateFlow().collectIn(lifecycleScope) {
            // When no widget item is selected, the widget id passed is null.
            binding.avatarView.load(it.avatarDataEnum.id, it.avatarWidgetItem?.widgetId)
        }
        binding.vTabAvatar.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            switchTab(0)
        }
        binding.vTabWidget.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            switchTab(1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pager's reference to the adapter once the activity is destroyed.
        binding.viewPager.adapter = null
    }
}
