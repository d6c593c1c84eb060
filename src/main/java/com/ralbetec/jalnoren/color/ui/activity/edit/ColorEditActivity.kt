/*
 * Runs the coloring edit screen. It reads the open parameters from the intent or the saved state,
 * inflates the layout and wires the toolbar buttons to PaintActivityHelper and the guide prompts
 * to PaintGuideHelper, then starts the theme load. Both helpers read openParam through lambdas, so
 * they see the value that onCreate assigns after the activity is constructed.
 * LoadThemeDataCallback receives the load result, and the back callback is disabled when loading
 * begins. Leaving through finish or onBackPressed runs the draw-exit event and pauses silent theme
 * downloads on a background loop.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.lifecycleScope
import com.jalnoren.app.AppGlobal
import com.jalnoren.app.IPageIdentify
import com.jalnoren.base.activity.BaseActivity
import com.jalnoren.plugin.color.databinding.ColorActivityEditBinding
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.imageloader.KidsPagViewHelper
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.removeSelf
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.thread.KidsThreadUtil
import com.ralbetec.jalnoren.color.core.constant.PaintMode
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.helper.ThemeSilentDownHelper
import com.ralbetec.jalnoren.color.util.collectIn
import com.ralbetec.jalnoren.color.util.helper.PaintHelper
import com.superdo.magina.autolayout.AutoLayout
import kotlinx.coroutines.launch

class ColorEditActivity : BaseActivity(), IPageIdentify.IPaintPage {

    /**
     * Starts as a default instance and is replaced in onCreate; the getters below read through it,
     * so before onCreate they return the default values.
     */
    internal var openParam = EditPageOpenParam()

    internal val cover: String get() = openParam.cover
    internal val label: String get() = openParam.label
    internal val themeId: String get() = openParam.themeId
    internal val themeAssets: Boolean get() = openParam.themeAssets
    private val tab: String get() = openParam.tab
    internal val sort: String get() = openParam.sort
    internal val order: String get() = openParam.order
    internal val drawId: String get() = openParam.drawId
    val stickerChanged: Boolean get() = openParam.stickerChanged

    /**
     * The lambda delays reading pageFrom, because this field is built before onCreate parses
     * openParam.
     */
    internal val paintGuideHelper: PaintGuideHelper = PaintGuideHelper(this) {
        openParam.pageFrom
    }
    /**
     * Every argument is a lambda for the same reason: openParam and binding are only ready after
     * onCreate has begun.
     */
    internal val paintActivityHelper: PaintActivityHelper = PaintActivityHelper(
        activity = this,
        getThemeId = { openParam.themeId },
        getDrawId = { openParam.drawId },
        getSurfaceView = { binding.glSurfaceView },
        getIvSaveView = { binding.ivSave }
    )
    /**
     * Lazy, so layoutInflater is first used when setContentView in onCreate touches the binding.
     */
    internal val binding: ColorActivityEditBinding by lazy {
        ColorActivityEditBinding.inflate(layoutInflater)
    }
    internal val onBackPressedCallback = BackPressedCallback()
    internal val onBackPressedSaveCallback = SaveBackPressedCallback(this)

    /**
     * 处理展示撤销按钮气泡提示
     */
    private fun handleShowRevokePopTips() {
        lifecycleScope.launch {
            // The flag is stored before the tip is shown, so the bubble appears at most once even
            // if showing it is cancelled.
            if (SpKeyColor.isGuidePaintRevokeShowed) return@launch
            SpKeyColor.isGuidePaintRevokeShowed = true
            paintGuideHelper.handleShowRevokePopTips(binding.tvMsgBubble)
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {
        // The event payload is ignored; the scale guide appears only while the guide helper's
        // scanShowScaleGuide is true.
        KidsRxBus.registerMain<Boolean>(this, KidsEvent.DRAW_SAME_COLOR) {
            if (paintGuideHelper.scanShowScaleGuide) {
                showScaleGuide()
            }
        }
        // Debug hook for test mode only: payload 1 shows the brightness guide, 2 shows the
        // fill-color guide and any other value does nothing. It is launched in a coroutine because
        // both guides are suspend functions.
        if (KidsAppUtil.isAppTestMode()) {
            KidsRxBus.registerMain<Int>(this, KidsEvent.SHOW_GUIDE_DEBUG) {
                lifecycleScope.launch {
                    if (it == 1) {
                        showBrightnessGuide()
                    } else if (it == 2) {
                        showFillColorGuide()
                    }
                }
            }
        }
        lifecycleScope.launch {
            // TouchSelectedCollector handles every touch-mode value for as long as lifecycleScope
            // is active.
            AppGlobal.paintTouchModeFlow.collect(TouchSelectedCollector(this@ColorEditActivity))
        }

        // 选择模式变化监听
        PaintHelper.paintModeFlow.collectIn(lifecycleScope) {
            // The touch button is hidden in Normal mode and shown in every other mode.
            binding.ivTouch.setVisible(it != PaintMode.Normal)
        }
    }

    /**
     * 加载主题资源
     */
    private fun loadThemeData() {
        // Stops this callback from handling back presses once loading has started.
        onBackPressedCallback.isEnabled = false
        binding.loadingView.setShowProgressText(true)
        binding.loadingView.load(openParam, LoadThemeDataCallback(this))
    }

    /**
     * 自动校验并展示增加亮度引导页
     */
    internal suspend fun showBrightnessGuide() = paintGuideHelper.showBrightnessGuide(binding.layoutPalette)

    /**
     * 自动校验并展示选定颜色、点击涂抹引导页
     */
    internal suspend fun showFillColorGuide() {
        paintGuideHelper.showFillColorGuide(
            binding.layoutPalette,
            binding.glSurfaceView,
            binding.ivgRevoke
        )
    }

    /**
     * 展示缩放引导
     */
    internal fun showScaleGuide() = paintGuideHelper.showScaleGuide(binding.glSurfaceView, binding.ivScale)

    override fun finish() {
        super.finish()
        // The exit event runs after super.finish(), so the finish request is already made when it
        // runs.
        paintActivityHelper.paintDrawExitEvent.run()
        KidsPagViewHelper.getGuidePageView().removeSelf()
        // 退出后暂停主题静默下载任务
        KidsThreadUtil.exeSubLoop { ThemeSilentDownHelper.pauseSilentDownThemeList() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        paintActivityHelper.paintDrawExitEvent.run()
        // 退出后暂停主题静默下载任务
        KidsThreadUtil.exeSubLoop { ThemeSilentDownHelper.pauseSilentDownThemeList() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        KidsUIUtil.adaptFoldRecreate(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        // Parsed before setContentView and the helper calls below, which read openParam. On
        // recreation, savedInstanceState supplies what onSaveInstanceState wrote.
        openParam = EditPageOpenParam.parse(intent, savedInstanceState)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener {
            // Saving is a suspend call, so it runs in lifecycleScope and is cancelled if the
            // activity is destroyed.
            lifecycleScope.launch { saveRecordAndExit() }
        }
        binding.ivScale.setOnClickListener {
            paintActivityHelper.handleScale()
        }
        // 显示是否支持均匀涂抹和是否已均匀涂抹的状态
        paintActivityHelper.setScaleStateListener(binding.ivScale)
        // 检查并设置点击动画
        paintGuideHelper.checkAndSetClickAnim(binding.contentLayout, binding.glSurfaceView)

        // 作品操作栈监听
        paintActivityHelper.setGlStackListener(binding.ivClear, binding.ivgRevoke, binding.ivForward)
        //保存按钮
        binding.ivSave.setOnClickListener(ColorEditActivitySoundClickListener(2000L, this))
        binding.ivgRevoke.setOnClickListener {
            paintActivityHelper.handleRevoke()
        }
        binding.ivForward.setOnClickListener {
            paintActivityHelper.handleForward()
        }
        binding.ivClear.setOnClickListener {
            paintActivityHelper.handleClear()
        }
        binding.ivRandomFill.setOnClickListener {
            paintActivityHelper.handleRandomFill()
            handleShowRevokePopTips()
        }
        //调色板颜色选中的回调
        binding.layoutPalette.onPaintResourceSelected = {
            binding.glSurfaceView.onResourceSelected(it)
        }

        binding.ivBgmPlayer.setOnClickListener(DefaultSoundClickListener(800L, this))

        // 点触选择模式
        binding.ivTouch.setOnClickListener {
            // Sets touch mode to the opposite of the button's current selected state.
            AppGlobal.paintTouchModeFlow.value = !binding.ivTouch.isSelected
        }

        loadThemeData()
        // 初始化rx监听
        initListener()
        // Registered with this activity as the lifecycle owner, so the dispatcher drops the
        // callback when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every bus handler that initListener registered on this activity.
        KidsRxBus.unregisterAll(this)
        KidsPagViewHelper.getGuidePageView().removeSelf()
    }

    override fun onNotchUpdate(left: Int, top: Int, right: Int, bottom: Int) {
        super.onNotchUpdate(left, top, right, bottom)
        val layoutParams = binding.topLayout.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is 54 layout units plus half the notch inset; for example, with a unit of 2
        // px and top = 80, the margin is 108 + 40 = 148.
        layoutParams.topMargin = (AutoLayout.getUnitSize() * 54 + top / 2).toInt()
        binding.topLayout.requestLayout()
        // The switch is nullable in the binding, and its margin is changed only when it uses
        // margin layout params.
        binding.paintModeSwitch?.let {
            if (it.layoutParams is ViewGroup.MarginLayoutParams) {
                val lp = it.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = top / 2 + 56.getPx()
                it.layoutParams = lp
            }
        }
    }

    override fun onPause() {
        // Pauses the GL surface before the base class pauses.
        binding.glSurfaceView.onActivityPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores openParam so that EditPageOpenParam.parse can rebuild it when the activity is
        // recreated.
        openParam.setupBundle(outState)
    }

    override fun registerOrientationEventListener(): Boolean = true

    /** 完成按钮：保存画作并进入贴纸编辑页 */
    internal suspend fun colorEditActivityClick() = showEditStickerPageAndFinish()

}
