/*
 * Runs the paint-editing screen as an abstract base: each subclass supplies a layout, a view
 * binding and the paint surface, and this class wires the shared toolbar, palette, back handling
 * and guide sequence around them. onCreate parses the open parameters, registers the event-bus
 * listeners and routes back presses through the exit event. The layout is inflated through
 * LazyInflater, whose callback assigns binding, sets the content view, then runs initView,
 * initListener and initData in that order. Button work goes to PaintActivityHelper and guide steps
 * to PaintGuideHelper, both of which read openParam and the views through lambdas at call time.
 * Pause and resume reach the surface only once binding has been assigned.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.addCallback
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.jalnoren.app.AppGlobal
import com.jalnoren.app.IPageIdentify
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.base.activity.BaseInitActivity
import com.jalnoren.base.activity.owner.LazyInflater
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.core.IPaintSurfaceView
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.ui.view.MessageBubbleView
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteLayout
import com.jalnoren.utils.kt.getPx

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 画图-编辑界面
 */
abstract class BasePaintEditActivity<VB : ViewBinding> : BaseInitActivity(),
    IPageIdentify.IPaintPage {

    /**
     * Assigned only inside the inflate callback in onActivityCreated, so onPause and onResume
     * check isInitialized before touching the surface, because inflation may not have finished
     * yet.
     */
    protected lateinit var binding: VB

    //编辑界面的参数
    protected var openParam: EditPageOpenParam = EditPageOpenParam()

    private val lazyInflater: LazyInflater by lazy {
        LazyInflater(this, false)
    }

    /**
     * 引导类的复用代码抽离到这里
     */
    internal val paintGuideHelper: PaintGuideHelper by lazy {
        // A lambda is passed instead of the value, so the helper reads pageFrom when it needs it
        // and sees the openParam parsed in onCreate, not the default instance.
        PaintGuideHelper(this) { openParam.pageFrom }
    }

    /**
     * 画图界面的按钮操作处理类，复用代码段抽离到这里
     */
    internal val paintActivityHelper: PaintActivityHelper by lazy {
        // Each getter is a lambda, so themeId, drawId, the subclass surface and the save button
        // are resolved only when the helper calls them, not when the helper is built.
        PaintActivityHelper(this,
            getThemeId = { openParam.themeId },
            getDrawId = { openParam.drawId },
            getSurfaceView = { glSurfaceView },
            getIvSaveView = { ivSave })
    }

    /**
     * 不同的关卡，UI表现形式不同，子类实现
     * @return 布局文件
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    internal val ivSave: ImageView by lazy {
        // requireViewById throws if the subclass layout lacks this id, and the lookup only
        // succeeds after setContentView in the inflate callback, so these lazy views must not be
        // touched earlier.
        requireViewById(R.id.iv_save)
    }

    /**
     * 调色板
     */
    private val layoutPalette: PaletteLayout by lazy {
        requireViewById(R.id.layout_palette)
    }

    internal val tvMsgBubble: MessageBubbleView by lazy {
        requireViewById(R.id.tv_msg_bubble)
    }

    //============================ 顶部图标区域 开始 =======================
    //顶部的父布局节点
    private val topLayout: ViewGroup by lazy {
        requireViewById(R.id.top_layout)
    }

    //返回操作
    private val ivBack: ImageView by lazy {
        requireViewById(R.id.iv_back)
    }

    //屏幕原始比例和屏幕实际比例的切换
    private val ivScale: ImageView by lazy {
        requireViewById(R.id.iv_scale)
    }

    //橡皮擦（画笔）
    private val ivClear: ImageView by lazy {
        requireViewById(R.id.iv_clear)
    }

    //撤销
    private val ivgRevoke: ImageView by lazy {
        requireViewById(R.id.ivg_revoke)
    }

    //进，前进
    private val ivForward: ImageView by lazy {
        requireViewById(R.id.iv_forward)
    }
    //============================ 顶部图标区域 结束 =======================

    //============================ 侧边图标区域 开始 =======================

    //随机颜色填充
    private val ivRandomFill: ImageView by lazy {
        requireViewById(R.id.iv_random_fill)
    }
    //============================ 侧边图标区域 结束 =======================


    //============================ 底部图标区域 开始 =======================
    //背景音乐
    private val ivBgmPlayer: ImageView by lazy {
        requireViewById(R.id.iv_bgm_player)
    }
    //============================ 底部图标区域 结束 =======================


    /**
     * GLSurfaceView所在父视图，方便引导类处理
     */
    abstract override fun getContentHolderView(): View

    /**
     * 编辑界面的核心，画图区域，抽象，子类实现
     * 设计到事件和方法放在这里
     */
    protected abstract val glSurfaceView: IPaintSurfaceView

    /**
     * 根据布局视图创建ViewBinding
     * @param view 布局视图
     * @return ViewBinding
     */
    abstract fun createViewBinding(view: View): VB

    /**
     * 子类自定义
     */
    protected open fun initData() {

    }

    private fun handleShowRevokePopTips() {
        // The flag is set before the tip is shown, so the tip appears at most once even if showing
        // it fails partway.
        lifecycleScope.launch {
            if (SpKeyColor.isGuidePaintRevokeShowed) {
                return@launch
            }
            //标记为显示过
            SpKeyColor.isGuidePaintRevokeShowed = true
            paintGuideHelper.handleShowRevokePopTips(tvMsgBubble)
        }
    }

    /**
     * Every registration is keyed to this activity and removed together by unregisterAll in
     * onDestroy.
     */
    private fun initRxListener() {
        //收到此事件就表示，颜色填充已经完成
        KidsRxBus.registerMain<Boolean>(this, KidsEvent.DRAW_SAME_COLOR) {
            //线稿同一区域的颜色填充完毕，可以继续引导下一步，缩放引导操作
            if (paintGuideHelper.scanShowScaleGuide) {
                showScaleGuide()
            }
        }
        // Only in test mode: the integer picks a guide to replay after 500 ms, for example 2 shows
        // the brightness guide and 8 the revoke bubble, while any value not listed does nothing.
        if (KidsAppUtil.isAppTestMode()) {
            KidsRxBus.registerMain<Int>(this, KidsEvent.SHOW_GUIDE_DEBUG) {
                lifecycleScope.launch {
                    delay(500)
                    when (it) {
                        1 -> {
                            showFillColorGuide()
                        }
                        2 -> {
                            showBrightnessGuide()
                        }
                        3 -> {
                            showEffectGuide()
                        }

                        8 -> {
                            //撤销气泡提示
                            paintGuideHelper.handleShowRevokePopTips(tvMsgBubble)
                        }

                        9 -> {
                            showScaleGuide()
                        }
                    }
                }
            }
        }
    }

    /**
     * 亮度渐变效果引导
     */
    internal suspend fun showBrightnessGuide() {
        paintGuideHelper.showBrightnessGuide(layoutPalette)
    }

    /**
     * 高级渐变效果引导
     */
    internal suspend fun showEffectGuide() {
        paintGuideHelper.showEffectGuide(layoutPalette)
    }


    /**
     * 按照顺序高亮颜色引导
     */
    internal suspend fun showFillColorGuide() {
        paintGuideHelper.showFillColorGuide(layoutPalette, glSurfaceView, ivgRevoke)
    }

    /**
     * 显示放缩比例大小
     */
    internal fun showScaleGuide() {
        paintGuideHelper.showScaleGuide(glSurfaceView, ivScale)
    }

    /**
     * 检测是否需要展示缩放引导或者普通颜色填充引导
     *
     * 正常是：先完成引导缩放，然后再引导颜色填充
     */
    protected suspend fun checkGuideShow() {
        // The global flag marks a guide in progress, and the finally block clears it on every exit
        // path, including the early returns and a caught exception.
        try {
            //标记引导进入
            AppGlobal.set(AppGlobal.Keys.inPaintGuidePlaying, true)
            //检测展示缩放引导
            if (paintGuideHelper.scanShowScaleGuideInNew) {
                // The new scale guide runs first and is then recorded as shown; after it, at most
                // one of the colour, brightness and effect guides runs, since each returns once
                // shown.
                paintGuideHelper.showScaleGuide(glSurfaceView)
                //标记新版缩放引导已展示
                SpKeyColor.newScaleGuideIsShowed = true
            }

            //检测展示颜色填充引导
            if (paintGuideHelper.canShowColorGuide) {
                //展示按照顺序填充引导
                showFillColorGuide()
                return
            }
            //检测是否需要调色板默认高亮展示
            if (paintGuideHelper.canShowBrightnessGuide) {
                //亮度渐变颜色引导
                showBrightnessGuide()
                return
            }

            //检测是否需要调色板=》高级渐变高亮展示
            if (paintGuideHelper.canShowEffectGuide) {
                //高级渐变颜色引导
                showEffectGuide()
                return
            }

            //开发者测试模式优先用于测试，不影响用户数据
            val colorEditTabIndex = ConfigInitHelper.getInstance().developConfigBean.colorEditTabIndex
            val colorEditColorPosition = ConfigInitHelper.getInstance().developConfigBean.colorEditColorPosition
            // Highlighting is skipped when both values are 0 or either is negative. For example
            // tab 1 with position 3, or tab 0 with position 2, still highlights that palette
            // entry.
            if ((colorEditTabIndex == 0 && colorEditColorPosition == 0) || (colorEditTabIndex < 0 || colorEditColorPosition < 0)) {
                //不定位处理，不再自动高亮展示
            } else {
                //高亮展示具体某个颜色，方便快速定位，无弹框
                layoutPalette.getGuideView(colorEditTabIndex, colorEditColorPosition, null)
            }
        } catch (e: Exception) {
            // Exceptions are logged and not rethrown, so the caller carries on as if the guide had
            // ended.
            KidsLogUtil.printStackTrace(e)
        } finally {
            //标记引导结束
            AppGlobal.set(AppGlobal.Keys.inPaintGuidePlaying, false)
        }
    }

    override fun finish() {
        // releaseClickAim is also called in onDestroy, so the animation is released on both paths.
        super.finish()
        //退出前释放引导点击动画
        paintGuideHelper.releaseClickAim()
    }

    /**
     * Listener order matters here: the scale state and undo-stack listeners and the click
     * animation are set up before the buttons get their handlers. The cast throws if the inflated
     * root is not a ViewGroup.
     */
    protected open fun initListener(contentView: View) {
        ivBack.setOnClickListener {
            paintActivityHelper.handleBack()
        }
        ivScale.setOnClickListener {
            paintActivityHelper.handleScale()
        }
        //放大缩小逻辑设置监听
        paintActivityHelper.setScaleStateListener(ivScale)
        //橡皮擦，前进，撤销
        paintActivityHelper.setGlStackListener(ivClear, ivgRevoke, ivForward)
        //引导点击相关的辅助类检测并初始化
        paintGuideHelper.checkAndSetClickAnim(contentView as ViewGroup, glSurfaceView)
        // Called after checkAndSetClickAnim, so the guide click animation already exists when this
        // runs.
        paintActivityHelper.setNextAnimHelper()

        ivgRevoke.setOnClickListener {
            paintActivityHelper.handleRevoke()
        }
        ivForward.setOnClickListener {
            paintActivityHelper.handleForward()
        }
        ivClear.setOnClickListener {
            paintActivityHelper.handleClear()
        }

        // The revoke tip follows a random fill, when there is now something to undo.
        ivRandomFill.setOnClickListener {
            //自动随机填充
            paintActivityHelper.handleRandomFill()
            //展示提示
            handleShowRevokePopTips()
        }

        //选取调色板颜色（资源）
        layoutPalette.onPaintResourceSelected = {
            glSurfaceView.onResourceSelected(it)
        }

        ivBgmPlayer.setOnClickListener {
            // Clicks within 800 ms of the previous one on this view are dropped before any sound
            // or music toggle.
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }
            SoundManager.getInstance().playClick()
            paintActivityHelper.handleBgmPlayer()
        }
    }

    protected open fun initView() {
        // Each new insets value recomputes the margin as half the top inset plus 54 converted by
        // getPx, so an 80 inset gives 40 plus that amount.
        windowInsetsOwner.observe(this) { windowInsets ->
            //适配以下刘海屏
            (topLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
                layoutParams.topMargin = windowInsets.top / 2 + 54.getPx()
                // Assigning layoutParams again is needed for the changed margin to be laid out.
                topLayout.layoutParams = layoutParams
            }
        }
    }

    override fun useTaskHolder(): Boolean {
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The callback order matters: binding must exist before initView, initListener and
        // initData, which may reach the subclass surface through it.
        lazyInflater.inflateContentView(getLayoutId()) { view ->
            binding = createViewBinding(view)
            setContentView(view)
            initView()
            initListener(view)
            initData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads from the saved Bundle as well as the Intent. onSaveInstanceState writes it under
        // EditPageOpenParam.BUNDLE_KEY, the key parse reads. Parsed before super.onCreate, which
        // may already run onActivityCreated (and initData) synchronously.
        openParam = EditPageOpenParam.CREATOR.parse(intent, savedInstanceState)
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the listeners exist even while inflation may still be
        // pending.
        initRxListener()

        //强制使用本Activity的退出流程
        onBackPressedDispatcher.addCallback {
            //执行退出事件后关闭页面
            paintActivityHelper.paintDrawExitEvent.run()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every bus listener registered for this activity in initRxListener.
        KidsRxBus.unregisterAll(this)
        //释放引导点击动画相关资源
        paintGuideHelper.releaseClickAim()
    }

    override fun onPause() {
        if (::binding.isInitialized) {
            // Forwards the pause to the surface before super.onPause, and only when the layout has
            // been inflated.
            glSurfaceView.onActivityPause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (::binding.isInitialized) {
            // Forwards the resume to the surface before super.onResume, under the same binding
            // guard as onPause.
            glSurfaceView.onActivityResume()
        }
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        openParam.setupBundle(outState)
    }


}
