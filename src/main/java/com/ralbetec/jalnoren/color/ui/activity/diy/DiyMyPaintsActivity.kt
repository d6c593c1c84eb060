/*
 * Shows the user's DIY paints in two tabs, model and sticker, inside a ViewPager2. Swiping is
 * disabled, so pages change only through the tab buttons calling onToggleTab. onCreate sets the
 * layout, configures the pager's inner RecyclerView and asks the view model for model data. It
 * then wires the tab and close buttons with an 800 ms debounce, selects tab 0, and offsets a top
 * spacer by the window insets.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.base.activity.BaseCoreActivity
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivityDiyMyPaintsBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerPagerAdapter
import com.ralbetec.jalnoren.color.util.DrawableCache

class DiyMyPaintsActivity : BaseCoreActivity() {

    private val viewmodel by viewModels<DiyMyPaintsViewModel>()
    /**
     * Inflated lazily on first access, which happens at setContentView in onCreate.
     */
    private val binding by lazy { ColorActivityDiyMyPaintsBinding.inflate(layoutInflater) }
    private val pagerAdapter = DiyStickerPagerAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The cast of getChildAt(0) relies on ViewPager2 holding its internal RecyclerView as its
        // first child. With clipping off, pages can draw outside their bounds and padding, and the
        // overscroll effect is disabled.
        binding.vpContent.run {
            adapter = pagerAdapter
            // With user input off, the pager cannot be swiped, so onToggleTab is the only way to
            // switch pages.
            isUserInputEnabled = false
            (getChildAt(0) as RecyclerView).let { recycler ->
                recycler.clipChildren = false
                recycler.clipToPadding = false
                recycler.isNestedScrollingEnabled = true
                recycler.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            }
        }
        binding.vBg.background = DrawableCache.whitePanelNoRoundDrawable
        viewmodel.requestModelData()
        // Tab按钮监听
        binding.llTabModel.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            onToggleTab(0)
        }
        binding.llTabSticker.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            onToggleTab(1)
        }
        // Starts on the model tab once the listeners are in place.
        onToggleTab(0)
        binding.flClose.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            finish()
        }
        windowInsetsOwner.observe(this) { insets ->
            val spTop = binding.spTop ?: return@observe
            if (spTop.layoutParams is ViewGroup.MarginLayoutParams) {
                val lp = spTop.layoutParams as ViewGroup.MarginLayoutParams
                // Uses half the top inset; for example, a 96 px top inset gives a 48 px margin.
                lp.topMargin = insets.top / 2
                // Reassigning layoutParams makes the view apply the new margin.
                spTop.layoutParams = lp
            }
        }
    }

    /**
     * Tab 0 is model and tab 1 is sticker. Each sets the pager page, background type, highlighted
     * tab background, title and the icons' selected states. Any other value changes nothing.
     */
    fun onToggleTab(tab: Int) {
        when (tab) {
            0 -> {
                binding.vpContent.setCurrentItem(0)
                binding.backgroundView.setType(DrawableCache.BackgroundType.Main)
                binding.llBgTabModel.setVisible(true)
                binding.llBgTabSticker.setVisible(false)
                binding.tvTitle.setText(R.string.color_popup_diy_my_model)
                binding.ivTabModel.isSelected = true
                binding.ivTabSticker.isSelected = false
            }

            1 -> {
                binding.vpContent.setCurrentItem(1)
                binding.backgroundView.setType(DrawableCache.BackgroundType.Sticker)
                binding.llBgTabModel.setVisible(false)
                binding.llBgTabSticker.setVisible(true)
                binding.tvTitle.setText(R.string.color_diy_paints_title_sticker)
                binding.ivTabModel.isSelected = false
                binding.ivTabSticker.isSelected = true
            }

            else -> return
        }
    }
}
