/*
 * Runs the sticker coloring page. initData starts the loading animation and resolves the template
 * directory for openParam.themeId. Then, in a lifecycle coroutine, it fills the palette and loads
 * the template into the GL surface. On success it completes the progress, removes the holder view
 * after 100 ms and checks the guide. A missing directory or a load exception shows a toast and
 * closes the page. initListener wires the save and touch-mode buttons and follows the global
 * paint-mode flow.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalnoren.app.AppGlobal
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivityStickerPaintBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.core.IPaintSurfaceView
import com.ralbetec.jalnoren.color.core.PaintParam
import com.ralbetec.jalnoren.color.core.constant.PaintMode
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.util.collectIn
import com.ralbetec.jalnoren.color.util.helper.PaintHelper
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.launch

/**
 * 贴纸涂色页面：在下载好的贴纸模板上涂色，完成后展示贴纸完成弹窗
 */
class StickerPaintEditActivity : BasePaintEditActivity<ColorActivityStickerPaintBinding>() {

    private val paintLoadingController = PaintLoadingController(this) { true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Switches the controller's view into its sticker-painting state.
        paintLoadingController.onViewApply({ it.setStickerPainting() })
    }

    override fun getLayoutId(): Int = R.layout.color_activity_sticker_paint

    override fun getContentHolderView(): View = paintLoadingController.getHolderView()

    override val glSurfaceView: IPaintSurfaceView
        get() = binding.glSurfaceView

    override fun createViewBinding(view: View): ColorActivityStickerPaintBinding {
        return ColorActivityStickerPaintBinding.bind(view)
    }

    override fun initListener(contentView: View) {
        super.initListener(contentView)
        binding.ivSave.setOnClickListener { view ->
            if (ClickUtils.isFastDoubleClick(view, 2000L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            lifecycleScope.launch {
                binding.glSurfaceView.showComplete(openParam)
            }
        }
        binding.ivTouch.setOnClickListener {
            // Only flips the global touch-mode flag. The collector below then updates the button's
            // selected state, so this handler never sets it directly.
            AppGlobal.paintTouchModeFlow.value = !AppGlobal.paintTouchModeFlow.value
        }
        AppGlobal.paintTouchModeFlow.collectIn(lifecycleScope) {
            binding.ivTouch.isSelected = it
        }
        PaintHelper.paintModeFlow.collectIn(lifecycleScope) {
            // The touch button is shown only when the paint mode is anything other than
            // PaintMode.Normal.
            binding.ivTouch.setVisible(it != PaintMode.Normal)
        }
    }

    override fun initData() {
        // Progress animates to 70 before loading. progressToEnd completes it only after a
        // successful load.
        paintLoadingController.animStartTo(70)
        val resDir = ThemePathHelper.getStickerResPath(openParam.themeId)
        if (resDir.isNullOrEmpty()) {
            // 模板资源不存在（未下载或已被清理）
            KidsToastUtil.showToastShort(R.string.download_error)
            finish()
            return
        }
        lifecycleScope.launch {
            try {
                // The palette is initialized before the surface loads. An Exception from either
                // step ends in the same toast and finish.
                binding.layoutPalette.initPaletteList()
                binding.glSurfaceView.load(PaintParam(openParam.themeId, openParam.drawId, resDir, false))
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
                KidsToastUtil.showToastShort(R.string.download_error)
                finish()
                return@launch
            }
            paintLoadingController.progressToEnd()
            activityCreateInitHandler.removeHolderViewDelay(100.toDuration(DurationUnit.MILLISECONDS))
            checkGuideShow()
        }
    }
}
