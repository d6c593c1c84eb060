/*
 * Builds a horizontal bottom tab bar with one ColorNavigationBar per shown tab, and switches a
 * ViewPager2 page when a tab is chosen. bindViewPager decides whether the Community tab is shown,
 * then setNavigationList builds the children and picks the first selected tab. Tab clicks run
 * animCenter, which moves centerPoint and drawPositionRect frame by frame. dispatchDraw reads
 * centerPoint through withClip to cut a curved notch into layered backgrounds drawn behind the
 * children. Bus events registered while attached fire tab clicks in code, and an optional insets
 * listener resizes the bar for gesture navigation.
 */
package com.ralbetec.jalnoren.color.ui.view.navigation

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.analytics.point.AiolosEvent
import com.jalnoren.analytics.point.AiolosPoint
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.base.activity.owner.WindowInsetsOwner
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.FollowUserTipsEvent
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sp.SpDelegate
import com.ralbetec.jalnoren.color.data.event.CreationPublishEvent
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.jalnoren.utils.kt.getPx
import com.ralbetec.jalnoren.color.util.toAutoSize
import kotlin.math.abs
import kotlin.math.max

class ColorNavigationBarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val sizeRectF = RectF()
    //绘制矩形
    private val contentRectF = RectF()
    //每次绘制计算底边贝塞尔曲线的裁剪Path
    private val barPath = Path()
    //中点坐标
    internal val centerPoint = PointF()
    //绘制背景与选中图的画笔
    private val contentPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        style = Paint.Style.FILL
    }

    /**
     * Created in onSizeChanged, so it stays null until the first size pass, and dispatchDraw skips
     * the gradient layer until then.
     */
    private var barLinearGradient: LinearGradient? = null
    private var topBackgroundBitmap: Bitmap? = null
    private val topBackgroundBitmapRect = Rect()
    private var selectBackgroundBitmap: Bitmap? = null
    internal val drawPositionRect = RectF()
    internal val selectBackgroundBitmapRect = Rect()
    /**
     * Holds a NavigationBarEnum ordinal, not a child index, so it matches the tab's ViewPager page
     * even when Community is left out of the shown list.
     */
    internal var currentTab = 0
    private val shaderColor = Color.argb(12, 0, 0, 0)
    /**
     * Vertical shift between the stacked background layers in dispatchDraw; each layer's edge and
     * notch sit this much lower than the one before, so the earlier layer shows as a rim.
     */
    private val offset = 5f.toAutoSize()
    /**
     * Y of the bar's flat top edge; contentRectF starts here, and the space above it is left for
     * the select bitmap, which is drawn from y = 0.
     */
    private val blankHeight = 68f.toAutoSize()
    private val smallCircleRadius = 60f.toAutoSize()
    private val centerCircleRadius = 92f.toAutoSize()
    private val startColor = Color.parseColor("#FF8D8FFF")
    private val endColor = Color.parseColor("#FFFFAFD1")
    /**
     * Red dot flags are persisted through SpDelegate, so a dot cleared by selecting the tab stays
     * cleared across launches.
     */
    internal var communityRedDot: Boolean by SpDelegate.cacheValue(SpKeyColor.CommunityNavRedDot)
    internal var diyRedDot: Boolean by SpDelegate.cacheValue(SpKeyColor.DiyNavRedDot)
    /**
     * Tabs opened so far; its size sets offscreenPageLimit in bindViewPager.
     */
    internal val openNavSet = mutableSetOf<NavigationBarEnum>()

    init {
        orientation = HORIZONTAL
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        val topBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.color_bg_nav_top)
        topBackgroundBitmapRect.set(0, 0, topBitmap.width, topBitmap.height)
        topBackgroundBitmap = topBitmap
        // Starts at the centre of the first of four equal slots: 1/8 of a 1080 px screen is 135. Y
        // is blankHeight, the base from which withClip measures the notch depth.
        centerPoint.set(KidsUIUtil.getScreenWidth() * 1 / 8f, blankHeight)
        val dp184 = 184.toAutoSize()
        selectBackgroundBitmapRect.set(0, 0, dp184, dp184)
        val selectBitmap = BitmapUtil.decodeBitmapWithSize(
            resources, R.drawable.color_ic_nav_select_empty, dp184, dp184
        )
        // The select bitmap's destination is a 184-unit square centred horizontally on
        // centerPoint.x, from y = 0.
        drawPositionRect.set(
            centerPoint.x - (selectBackgroundBitmapRect.width() / 2), 0f,
            centerPoint.x + (selectBackgroundBitmapRect.width() / 2),
            selectBackgroundBitmapRect.height().toFloat(),
        )
        selectBackgroundBitmap = selectBitmap
        //允许子View超出自身边界绘制
        clipChildren = false
        clipToPadding = false
        //防止点击泄露
        setOnClickListener { }
    }

    internal fun animCenter(
        bar: ColorNavigationBar, targetX: Float,
        onStart: () -> Unit, onEnd: () -> Unit,
    ) {
        // The total travel distance, used below as the denominator for the progress fraction.
        val offset = abs(centerPoint.x - targetX)
        val startLeft = centerPoint.x
        val valueAnimator = ValueAnimator.ofFloat(startLeft, targetX)
        valueAnimator.interpolator = FastOutSlowInInterpolator()
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {

            var isAnimEnd = false

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = (animation.animatedValue as Float)
                // Fires bar.onScrollAnimEnd once, when 70% of the distance is covered. Example:
                // moving from 135 to 405 gives an offset of 270, so it fires once value reaches
                // 324. isAnimEnd stops it firing again on later frames.
                if ((abs(value - startLeft) / offset).toDouble() >= 0.7 && !isAnimEnd) {
                    isAnimEnd = true
                    bar.onScrollAnimEnd()
                }
                centerPoint.x = value
                drawPositionRect.set(
                    centerPoint.x - (selectBackgroundBitmapRect.width() / 2), 0f,
                    centerPoint.x + (selectBackgroundBitmapRect.width() / 2),
                    selectBackgroundBitmapRect.height().toFloat(),
                )
                invalidate()
            }
        })
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }

            // A cancelled animation does not call onEnd, so currentTab is not updated and
            // onSelected is not called.
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

        })
        valueAnimator.setDuration(200L)
        valueAnimator.start()
        // Active states switch at once, before the slide finishes. Every child is cast to
        // ColorNavigationBar.
        repeat(childCount) {
            (getChildAt(it) as ColorNavigationBar).setActive(getChildAt(it) == bar)
        }
    }

    /**
     * With a bottom gesture inset, the bar's height becomes getPx(202) plus the inset, and the
     * inset becomes bottom padding so the tabs stay above it. Example: an inset of 48 gives
     * getPx(202) + 48. With no inset, both are reset.
     */
    private fun compatGestureWithPixel(insets: Insets) {
        if (insets.bottom != 0) {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.height = getPx(202) + insets.bottom
                layoutParams = it
            }
            setPadding(paddingLeft, 0, paddingRight, insets.bottom)
        } else {
            layoutParams?.let {
                it.height = getPx(202)
                layoutParams = it
            }
            setPadding(paddingLeft, 0, paddingRight, 0)
        }
    }

    private fun firstEnterCommunity(): Boolean {
        val firstEnterPageConfigBean =
            ConfigInitHelper.getInstance().getFirstEnterPageConfigBean()
        val enterCommunity = firstEnterPageConfigBean.isCommunity
        KidsLogUtil.d(KidsLogTag.Community, "【DIY展示】是否首次进入社区 %s", enterCommunity)
        return enterCommunity
    }

    private val diyRedDotEnable: Boolean
        get() {
            //需要配置红点显示且diy红点标记为true时显示
            val diyGuideConfigBean = ConfigInitHelper.getInstance().getDiyGuideConfigBean()
            return diyGuideConfigBean.showRed && diyRedDot
        }

    /**
     * Returns true to hide Community. The checks run in order: the develop flag hides it. An
     * upgraded install, missing config or a config set to visible shows it and records
     * communityEntryShow. Otherwise it is shown only if that record was set earlier.
     */
    private fun hiddenCommunity(): Boolean {
        val developConfigBean = ConfigInitHelper.getInstance().getDevelopConfigBean()
        if (developConfigBean.isHiddenCommunity) {
            return true
        }
        if (KidsAppUtil.getInstallVersionCode() < KidsAppUtil.getAppVersionCode()) {
            SpKeyColor.communityEntryShow = true
            KidsLogUtil.d(KidsLogTag.Community, "【社区展示】版本升级用户，强制展示社区入口")
            return false
        }
        val communityConfigBean = ConfigInitHelper.getInstance().getCommunityConfigBean()
            ?: run {
                SpKeyColor.communityEntryShow = true
                KidsLogUtil.d(KidsLogTag.Community, "【社区展示】未拿到配置用户，强制展示社区入口")
                return false
            }
        return if (communityConfigBean.isEntryVisible) {
            SpKeyColor.communityEntryShow = true
            KidsLogUtil.d(KidsLogTag.Community, "【社区展示】配置展示社区，显示社区入口")
            false
        } else {
            val communityEntryShow = SpKeyColor.communityEntryShow
            KidsLogUtil.d(
                KidsLogTag.Community,
                "【社区展示】配置未展示社区，是否展示过 %s, 展示过强制展示，否则不展示",
                communityEntryShow
            )
            !communityEntryShow
        }
    }

    /** The tabs actually shown, in child order (Community may be missing). */
    private var navList: List<NavigationBarEnum> = emptyList()

    /**
     * An empty list returns early, leaving the current children and navList unchanged.
     */
    private fun setNavigationList(list: List<NavigationBarEnum>, onSelected: (NavigationBarEnum) -> Unit) {
        if (list.isEmpty()) return
        navList = list
        removeAllViews()
        list.forEach { nbe ->
            val bar = ColorNavigationBar(context)
            bar.setNavigationBar(nbe)
            //社区需要看开关设置
            if (nbe == NavigationBarEnum.Community && communityRedDot) {
                bar.setRedDotVisible(true)
            }
            //diy需要看开关设置
            if (nbe == NavigationBarEnum.Diy && diyRedDotEnable) {
                bar.setRedDotVisible(true)
            }
            bar.setOnClickListener {
                // Repeat taps within 800 ms are ignored. The next check ignores taps on the tab
                // that is already selected.
                if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
                if (currentTab == nbe.ordinal) return@setOnClickListener
                AioClickPoint.reportTabClick(nbe.title, bar.autoClick)
                MainSharjahPoint.mainPageTabChanged(nbe.title, bar.autoClick)
                SoundManager.getInstance().playClick()
                // Horizontal centre of the tapped bar in this layout's coordinates; the notch and
                // select bitmap slide there.
                val targetX = (bar.left + bar.right) * 0.5f
                // Red dots clear when the slide starts. The Diy dot is cleared on every selection,
                // while Community is cleared only if its flag is set.
                animCenter(bar, targetX, {
                    if (nbe == NavigationBarEnum.Community && communityRedDot) {
                        communityRedDot = false
                        bar.setRedDotVisible(false)
                    }
                    if (nbe == NavigationBarEnum.Diy) {
                        diyRedDot = false
                        bar.setRedDotVisible(false)
                    }
                }, {
                    // The selection takes effect, and the page changes, only after the animation
                    // ends.
                    currentTab = nbe.ordinal
                    onSelected(nbe)
                })
            }
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Equal weights give every tab the same width inside the horizontal padding.
            params.weight = 1f
            params.gravity = Gravity.CENTER
            addView(bar, params)
        }
        // Example: a 1080 px screen gives 3% side padding of 32 px on each side.
        val padding = (KidsUIUtil.getScreenWidth() * 0.03).toInt()
        setPadding(padding, 0, padding, 0)
        val communityIndex = list.indexOf(NavigationBarEnum.Community)
        if (firstEnterCommunity() && communityIndex >= 0) {
            // 先选中主页，布局完成后再切到社区tab
            onSelected(list[0])
            // Runs after the bars are laid out. The Community bar is looked up by its position in
            // the shown list, while currentTab holds its ordinal.
            post {
                openNavSet.add(NavigationBarEnum.Community)
                val bar = getChildAt(communityIndex) as ColorNavigationBar
                currentTab = NavigationBarEnum.Community.ordinal
                // Slot width comes from the screen width, not from the laid-out children, using
                // integer division. With 1080 px, padding 32 and 4 tabs: (1080 - 64) / 4 = 254.
                // Community at index 2 then centres at 32 + 508 + 127 = 667.
                val itemWidth = (KidsUIUtil.getScreenWidth() - padding * 2) / list.size
                centerPoint.x = padding + (communityIndex * itemWidth) + (itemWidth / 2f)
                drawPositionRect.set(
                    centerPoint.x - (selectBackgroundBitmapRect.width() / 2), 0f,
                    centerPoint.x + (selectBackgroundBitmapRect.width() / 2),
                    selectBackgroundBitmapRect.height().toFloat(),
                )
                bar.setRedDotVisible(false)
                bar.setActive(true)
                bar.onScrollAnimEnd(false)
                onSelected(list[communityIndex])
                if (KidsAppUtil.isUserFirstStartApp()) {
                    AiolosPoint(AiolosEvent.COMMON_START_FIRST_ENTER).addParam1("社区主页").report()
                    MainSharjahPoint.startupMainEnter("社区")
                }
            }
        } else {
            // Main is recorded as opened, while the first shown tab, list[0], is the one selected.
            openNavSet.add(NavigationBarEnum.Main)
            val bar = getChildAt(0) as ColorNavigationBar
            val itemWidth = (KidsUIUtil.getScreenWidth() - padding * 2) / list.size
            centerPoint.x = padding + (0 * itemWidth) + (itemWidth / 2f)
            drawPositionRect.set(
                centerPoint.x - (selectBackgroundBitmapRect.width() / 2), 0f,
                centerPoint.x + (selectBackgroundBitmapRect.width() / 2),
                selectBackgroundBitmapRect.height().toFloat(),
            )
            bar.setActive(true)
            bar.onScrollAnimEnd(false)
            onSelected(list[0])
            if (KidsAppUtil.isUserFirstStartApp()) {
                AiolosPoint(AiolosEvent.COMMON_START_FIRST_ENTER).addParam1("涂色主页").report()
                MainSharjahPoint.startupMainEnter("主页")
            }
        }
    }

    /**
     * Clips drawing to the bar body below a curved top edge. The edge runs flat at y, dips through
     * two cubic curves to centerPoint.y + centerCircleRadius under centerPoint.x, rises back to y,
     * then closes along the bottom of contentRectF. verticalOffset moves the edge and dip down
     * together. save and restoreToCount limit the clip to function.
     */
    private inline fun withClip(canvas: Canvas, verticalOffset: Float = 0f, function: () -> Unit) {
        val sc = canvas.save()
        val l = centerPoint.x - centerCircleRadius - smallCircleRadius
        val r = centerPoint.x + centerCircleRadius + smallCircleRadius
        val y = blankHeight + verticalOffset
        barPath.reset()
        barPath.moveTo(0f, y)
        barPath.lineTo(l, y)
        barPath.cubicTo(
            centerPoint.x - smallCircleRadius, y,
            l + smallCircleRadius, centerPoint.y + centerCircleRadius + verticalOffset,
            centerPoint.x, centerPoint.y + centerCircleRadius + verticalOffset
        )
        barPath.cubicTo(
            centerPoint.x + centerCircleRadius, centerPoint.y + centerCircleRadius + verticalOffset,
            centerPoint.x + smallCircleRadius, y,
            r, y
        )
        barPath.lineTo(contentRectF.right, y)
        barPath.lineTo(contentRectF.right, contentRectF.bottom)
        barPath.lineTo(0f, contentRectF.bottom)
        barPath.lineTo(0f, y)
        canvas.clipPath(barPath)
        function()
        canvas.restoreToCount(sc)
    }

    /**
     * The adapter gets every entry, so page indices equal enum ordinals even when Community is
     * hidden from the bar. Swiping is disabled, so pages change only through the tabs.
     */
    fun bindViewPager(
        activity: FragmentActivity,
        viewPager: ViewPager2,
        mainViewModel: ColorMainViewModel,
    ) {
        viewPager.adapter = ColorMainPagerAdapter(activity, NavigationBarEnum.entries)
        viewPager.isUserInputEnabled = false
        val list = NavigationBarEnum.entries.toMutableList()
        if (hiddenCommunity()) {
            list.remove(NavigationBarEnum.Community)
        }
        setNavigationList(list) {
            // No-op if the pager already shows this tab's page.
            if (viewPager.currentItem == it.ordinal) return@setNavigationList
            mainViewModel.backgroundReverse.value = it.reverseBackground
            openNavSet.add(it)
            // Example: three opened tabs give a limit of 2. The limit never drops below 1.
            viewPager.offscreenPageLimit = max(1, openNavSet.size - 1)
            viewPager.setCurrentItem(it.ordinal, false)
            KidsRxBus.post(FollowUserTipsEvent(FollowUserTipsEvent.Dismiss))
        }
    }

    /**
     * Drawn back to front: a faint shade, the gradient lowered by offset, the top bitmap lowered
     * by 2 * offset, then the unclipped select bitmap. The tab children are drawn last, on top.
     */
    override fun dispatchDraw(canvas: Canvas) {
        withClip(canvas) {
            canvas.drawColor(shaderColor)
        }

        withClip(canvas, offset) {
            barLinearGradient?.let {
                contentPaint.shader = it
                canvas.drawRect(contentRectF, contentPaint)
            }
        }

        withClip(canvas, 2 * offset) {
            topBackgroundBitmap?.let {
                canvas.drawBitmap(it, topBackgroundBitmapRect, contentRectF, contentPaint)
            }
        }

        selectBackgroundBitmap?.let {
            canvas.drawBitmap(it, selectBackgroundBitmapRect, drawPositionRect, contentPaint)
        }
        super.dispatchDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        KidsRxBus.registerMain<Int>(this, KidsEvent.NAVIGATION_HOME) {
            // The event value is a tab's enum ordinal, mapped to its position among the shown tabs.
            // Tabs not shown are ignored.
            val childIndex = navList.indexOfFirst { nbe -> nbe.ordinal == it }
            // Ordinals of tabs not shown give -1 and are skipped; withAutoClick wraps the click
            // that callOnClick triggers.
            if (childIndex in 0..<childCount) {
                (getChildAt(childIndex) as? ColorNavigationBar)?.withAutoClick {
                    callOnClick()
                }
            }
        }
        // 作品发布后切到社区tab
        KidsRxBus.registerMain(this, CreationPublishEvent::class.java) {
            // The Community bar's position among the shown tabs. Index 0 is skipped.
            val index = navList.indexOf(NavigationBarEnum.Community)
            // The check also skips the case where Community is the first shown tab.
            if (index > 0) {
                (getChildAt(index) as? ColorNavigationBar)?.withAutoClick {
                    callOnClick()
                }
            }
        }
        // The listener is installed only when WindowInsetsOwner enables it. It returns CONSUMED,
        // so the insets are not dispatched to the children.
        if (WindowInsetsOwner.compatGestureWithPixel) {
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
                if (insets.isVisible(WindowInsetsCompat.Type.systemGestures())) {
                    val gesture = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
                    compatGestureWithPixel(gesture)
                }
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the bus registrations made in onAttachedToWindow, so re-attaching does not stack
        // handlers.
        KidsRxBus.unregisterAll(this)
        if (WindowInsetsOwner.compatGestureWithPixel) {
            ViewCompat.setOnApplyWindowInsetsListener(this, null)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        sizeRectF.set(
            0f, 0f,
            w.toFloat(),
            h.toFloat(),
        )
        // The painted body spans the full width, from blankHeight down to the bottom. The gradient
        // then runs left to right across the width at mid-height.
        contentRectF.set(
            0f, blankHeight,
            w.toFloat(),
            h.toFloat(),
        )
        barLinearGradient = LinearGradient(
            0f, h * 0.5f, w.toFloat(), h * 0.5f,
            startColor, endColor, Shader.TileMode.CLAMP
        )
    }
}
