/*
 * Hosts the community tab of the main screen: it fills a looping ViewPager2 and a classify list
 * for the shared base fragment, and drives a floating message button. Each time the view reaches
 * RESUMED it asks the view model for messages, and each non-null reply is shown on the button.
 * Load states from the view model show or hide a second floating view, and tapping the message
 * button opens the message popup with the same view model.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.fragment

import PaletteEffectHelper.ColorParser
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.analytics.sharjah.point.AnalyticsPoint
import com.jalnoren.plugin.color.databinding.ColorFragmentMainCommunityBinding
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.BaseLoopFragmentAdapter
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.LoopCommunityFragmentAdapter
import com.jalnoren.ralbetec.jalnoren.color.ui.popup.message.MessagePagePopup
import com.jalnoren.ralbetec.jalnoren.color.ui.view.theme.ClassifyRecyclerView
import com.jalnoren.utils.ViewUtils
import kotlinx.coroutines.launch
import statistics.ClickStatistics
import state.ColorStateManager
import state.ColorStateOther

class ColorMainCommunityFragment : ColorBaseMainFragment<ColorFragmentMainCommunityBinding>() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            // The block restarts on every return to RESUMED and is cancelled below it, so messages
            // are fetched again each time the tab comes back into view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mainViewModel.fetchMessage()
            }
        }
        // Tied to the view lifecycle, so the observer is dropped with the view and added again if
        // the view is recreated.
        mainViewModel.messageResponseLiveData.observe(viewLifecycleOwner) { resp ->
            if (resp == null) return@observe
            lifecycleScope.launch {
                binding.messageFloating.showMessage(resp)
            }
        }
    }

    override fun bindObservers() {
        super.bindObservers()
        // Only these two state types change the floating view. Any other state leaves it as it
        // was.
        mainViewModel.loadStateLiveData.observe(this) { state ->
            when (state) {
                is ColorStateManager -> {
                    ColorParser.setFloatingVisible(binding.floatingView, true)
                }

                is ColorStateOther -> {
                    ColorParser.setFloatingVisible(binding.floatingView, false)
                }
            }
        }
        binding.messageFloating.setOnClickListener {
            // Returns early when isFastClick flags this tap under the 800 setting, so rapid taps
            // don't stack several popups.
            if (ViewUtils.isFastClick(it, 800)) return@setOnClickListener
            AnalyticsPoint.trackEvent("", "查看消息")
            ClickStatistics.report("点击通知中心", "")
            // The popup gets the same view model as this fragment, so it works on the message data
            // already fetched here.
            MessagePagePopup(requireContext(), mainViewModel, this).show()
        }
    }

    /**
     * Uses childFragmentManager and this fragment's lifecycle, so the page fragments belong to
     * this fragment and not to the activity.
     */
    override fun createAdapter(): BaseLoopFragmentAdapter {
        return LoopCommunityFragmentAdapter(
            childFragmentManager,
            lifecycle
        )
    }

    /**
     * Supplies this layout's pager and classify list to the base fragment, which works with them
     * only through these two properties.
     */
    override val viewPager: ViewPager2
        get() = binding.themeVp
    override val classifyRecyclerView: ClassifyRecyclerView
        get() = binding.themeClassifyRv

    override fun inflateBinding(savedInstanceState: Bundle?) =
        ColorFragmentMainCommunityBinding.inflate(layoutInflater)
}
