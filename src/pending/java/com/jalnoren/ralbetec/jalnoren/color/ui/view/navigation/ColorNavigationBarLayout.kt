/*
 * Lays out one ColorNavigationBar per NavigationBarEnum entry in a horizontal row and paints a
 * layered background behind them, notched in a curve under an indicator icon that slides to the
 * tapped bar. bindViewPager must run first: it sets up the pager and builds the bars, and each
 * bar's click animates the shared center and indicatorRect, then turns the pager page when the
 * slide ends. dispatchDraw and clipWaveRegion read the same center, barRect and indicatorRect on
 * every frame, so the animator only has to move them and call invalidate. While the layout is
 * attached, bus events click the first or second child.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.navigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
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
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager2.widget.ViewPager2
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.util.BitmapUtils
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.NavigationEvent
import com.jalnoren.utils.sp.SpKey
import com.jalnoren.utils.sp.spNullable
import com.jalnoren.utils.ScreenUtils
import reddot.RedDotType
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import coloring.ColoringRenderer

class ColorNavigationBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Index of the bar now selected; it starts at 0 to match the first bar, which populateBars
     * selects, and a click on the bar at this index is ignored.
     */
    private var selectedBarIndex = 0

    private val bounds = RectF()
    private val barRect = RectF()
    private val clipPath = Path()

    /**
     * x is the indicator's horizontal center and y is the top of the notch's curve; clipWaveRegion
     * shapes the notch from both.
     */
    private val center = PointF()
    private val paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        style = Paint.Style.FILL
    }
    private val topBitmapRect = Rect()
    private val indicatorRect = RectF()
    private val iconRect = Rect()

    /**
     * Black at alpha 12 of 255, a faint shadow band drawn under the other layers.
     */
    private val shadowColor = Color.argb(12, 0, 0, 0)
    private val smallGap = DimenUtils.dpToPx(5f)
    private val contentTop = DimenUtils.dpToPx(68f)
    /**
     * curveHeight is used twice in clipWaveRegion: for the notch's half-width past curveRadius,
     * and for its depth below center.y.
     */
    private val curveRadius = DimenUtils.dpToPx(60f)
    private val curveHeight = DimenUtils.dpToPx(89f)

    private var gradient: LinearGradient? = null
    private val gradientStartColor = Color.parseColor("#FF8D8FFF")
    private val gradientEndColor = Color.parseColor("#FFFFAFD1")

    /**
     * Kept in shared preferences; it shows the Community red dot when bars are built and is
     * cleared the first time that bar is clicked.
     */
    private var communityRedDot: Boolean by spNullable<Boolean>(SpKey.NavRedDotKey, RedDotType.CommunityNavRedDot)

    private var topBackground: Bitmap? = null
    private var selectEmptyIcon: Bitmap? = null

    init {
        orientation = HORIZONTAL
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        topBackground = BitmapFactory.decodeResource(resources, R.drawable.color_bg_nav_top).also {
            topBitmapRect.set(0, 0, it.width, it.height)
        }

        // A sixth of the screen width, the middle of the first third: a 1080 px screen gives 180,
        // which holds until onSizeChanged or the first bar's post sets the real value.
        val scale = ScreenUtils.width() / 6f
        center.set(scale, 0f)

        // iconRect is the source rect for selectEmptyIcon, and its size sets the width and height
        // of indicatorRect.
        val size = DimenUtils.dpToPxInt(178)
        iconRect.set(0, 0, size, size)

        selectEmptyIcon = BitmapUtils.decodeScaled(
            resources,
            R.drawable.color_ic_nav_select_empty,
            size,
            size
        )
        // Centers the indicator on center.x, with its top at the layout's top.
        indicatorRect.set(
            center.x - iconRect.width() / 2,
            0f,
            center.x + iconRect.width() / 2,
            iconRect.height().toFloat()
        )

        // Children may draw outside their own bounds without being clipped.
        clipChildren = false
        clipToPadding = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A home event clicks the first bar through its normal listener, so it is ignored if that
        // bar is already selected or a click came within the last 800 ms.
        KidsRxBus.subscribe<NavigationEvent>(this, NavigationEvent.NAVIGATION_HOME) {
            (getChildAt(0) as? ColorNavigationBar)?.callOnClick()
        }
        KidsRxBus.subscribeByClass(this, ColoringRenderer::class.java) {
            (getChildAt(1) as? ColorNavigationBar)?.callOnClick()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops both subscriptions registered under this view.
        KidsRxBus.unregister(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        // Puts the notch under the middle of the first third at contentTop: a width of 1080 gives
        // x 180.
        center.set(w.toFloat() / 3f / 2, contentTop)
        barRect.set(0f, contentTop, w.toFloat(), h.toFloat())

        // The gradient runs left to right across the full width along the vertical middle, and it
        // only exists once a size is known.
        gradient = LinearGradient(
            0f,
            h / 2f,
            w.toFloat(),
            h / 2f,
            gradientStartColor,
            gradientEndColor,
            Shader.TileMode.CLAMP
        )
    }

    fun bindViewPager(
        activity: FragmentActivity,
        viewPager: ViewPager2,
    ) {
        viewPager.apply {
            // Swiping is off, so only bar clicks change the page; the limit of 2 keeps up to two
            // pages on each side of the current one.
            adapter = ColorMainPagerAdapter(activity, NavigationBarEnum.entries)
            offscreenPageLimit = 2
            isUserInputEnabled = false
        }

        // The page index is the enum ordinal, which assumes child order matches
        // NavigationBarEnum.entries.
        populateBars(NavigationBarEnum.entries.toList()) { bar ->
            viewPager.setCurrentItem(bar.ordinal, false)
        }
    }

    private fun populateBars(
        navigationBars: List<NavigationBarEnum>,
        onSelected: (NavigationBarEnum) -> Unit
    ) {
        // On an empty list the existing children stay in place.
        if (navigationBars.isEmpty()) return

        removeAllViews()

        navigationBars.forEach { nb ->
            addView(ColorNavigationBar(context).apply {
                setNavigationBar(nb)
                if (nb == NavigationBarEnum.Community && communityRedDot) {
                    setRedDotVisible(true)
                }
                // Clicks within 800 ms of the last one are dropped.
                setOnClickListener(object : NoMultipleClickListener(800) {
                    override fun onNoMultipleClick(v: View) {
                        // The index is looked up at click time, not captured, so it tracks the
                        // child's real position.
                        val index = this@ColorNavigationBarLayout.indexOfChild(this@apply)
                        if (index == selectedBarIndex) return
                        selectedBarIndex = index
                        if (nb == NavigationBarEnum.Community && communityRedDot) {
                            communityRedDot = false
                            setRedDotVisible(false)
                        }
                        setActive(true)
                        // The target x is the bar's middle in this layout's coordinates: left 360
                        // and width 360 give 540.
                        animateSelection(
                            this@apply,
                            left + width / 2f
                        ) {
                            // The page switch waits until the 200 ms slide has finished.
                            onSelected.invoke(nb)
                        }
                    }
                })
            }, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                .apply {
                    weight = 1f
                    gravity = Gravity.CENTER
                })
        }

        (getChildAt(0) as ColorNavigationBar).apply {
            // Posted so the first child has been laid out and left and width are real.
            post {
                // For the first child left is 0, so this is width / 2: a width of 360 gives 180.
                center.x = (left + width) / 2f
                indicatorRect.set(
                    center.x - iconRect.width() / 2,
                    0f,
                    center.x + iconRect.width() / 2,
                    iconRect.height().toFloat()
                )
                setActive(true)
                setSelectedAnimated(false)
                // Shows the first page without a click.
                onSelected.invoke(navigationBars[0])
            }
        }
    }

    private fun animateSelection(
        targetBar: ColorNavigationBar,
        targetCenterX: Float,
        onAnimationEnd: () -> Unit
    ) {
        // The start point is captured once, so a new click during a slide starts from wherever the
        // indicator is at that moment.
        val currentX = center.x
        val distance = abs(currentX - targetCenterX)

        val animator = ValueAnimator.ofFloat(currentX, targetCenterX).apply {
            interpolator = FastOutSlowInInterpolator()

            addUpdateListener { animation ->
                val direction = if (targetCenterX < currentX) -1 else 1
                val animatedX = currentX + direction * animation.animatedFraction * distance
                center.x = animatedX
                indicatorRect.set(
                    animatedX - iconRect.width() / 2, 0f,
                    animatedX + iconRect.width() / 2, iconRect.height().toFloat()
                )

                // A move left marks the target selected after 20% of the slide and a move right
                // after 30%; if both x values are equal, neither branch runs.
                when {
                    currentX > targetCenterX -> { // 正向
                        if (animation.animatedFraction > 0.2f && !targetBar.isSelected) {
                            targetBar.isSelected = true
                            targetBar.setSelectedAnimated(true)
                        }
                    }

                    currentX < targetCenterX -> { // 反向
                        if (animation.animatedFraction > 0.3f && !targetBar.isSelected) {
                            targetBar.isSelected = true
                            targetBar.setSelectedAnimated(true)
                        }
                    }
                }

                // The notch and indicator are redrawn on every frame.
                invalidate()
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEnd.invoke()
                }
            })

            duration = 200
        }

        animator.start()

        // Runs right after start(), before any frame updates, so only the target bar is active
        // during the slide, and no bar is selected until the target's icon starts to rise.
        for (i in 0 until childCount) {
            (getChildAt(i) as ColorNavigationBar).let {
                it.isSelected = false
                it.setActive(it == targetBar)
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Three layers share the notch shape, each pushed down by another smallGap (0, 5 and 10
        // dp), so the shadow and gradient show as thin curved bands above the bitmap.
        clipWaveRegion(canvas, topOffset = 0f) {
            canvas.drawColor(shadowColor)
        }

        val firstGap = smallGap
        clipWaveRegion(canvas, topOffset = firstGap) {
            gradient?.let {
                paint.shader = it
                canvas.drawRect(barRect, paint)
            }
        }

        val secondGap = firstGap * 2
        clipWaveRegion(canvas, topOffset = secondGap) {
            topBackground?.let {
                canvas.drawBitmap(it, topBitmapRect, barRect, paint)
            }
        }

        // The indicator icon is drawn without a clip so it can sit over the notch.
        selectEmptyIcon?.let {
            canvas.drawBitmap(it, iconRect, indicatorRect, paint)
        }

        // Children are drawn last, above the whole background.
        super.dispatchDraw(canvas)
    }

    // Clips to the bar area below a curved notch around the indicator, draws, then restores the canvas.
    private inline fun clipWaveRegion(
        canvas: Canvas,
        topOffset: Float = 0f,
        onDraw: () -> Unit
    ) {
        val save = canvas.save()
        // The notch spans curveHeight + curveRadius on each side of center.x, 149 dp in total.
        val left = center.x - curveHeight - curveRadius
        val right = center.x + curveHeight + curveRadius
        // Each layer's flat top edge is moved down by its own offset.
        val yTop = contentTop + topOffset

        clipPath.reset()
        clipPath.moveTo(0f, yTop)
        clipPath.lineTo(left, yTop)
        // Curves down to the notch bottom under center.x; once center.y equals contentTop, that
        // bottom is curveHeight (89 dp) below the flat edge of each layer.
        clipPath.cubicTo(
            center.x - curveRadius, yTop,
            left + curveRadius, center.y + curveHeight + topOffset,
            center.x, center.y + curveHeight + topOffset
        )
        // A mirrored curve rises back to the flat edge at the notch's right end.
        clipPath.cubicTo(
            center.x + curveHeight, center.y + curveHeight + topOffset,
            center.x + curveRadius, yTop,
            right, yTop
        )
        // Closes the region along the right side, the bottom and the left side of barRect.
        clipPath.lineTo(barRect.right, yTop)
        clipPath.lineTo(barRect.right, barRect.bottom)
        clipPath.lineTo(0f, barRect.bottom)
        clipPath.lineTo(0f, yTop)

        canvas.clipPath(clipPath)
        onDraw()
        // Restores the canvas so the next layer gets a new clip rather than one narrowed further.
        canvas.restoreToCount(save)
    }
}
