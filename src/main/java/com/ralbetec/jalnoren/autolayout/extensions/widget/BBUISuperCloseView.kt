/*
 * A close control that shows either a tappable image or a numeric countdown inside a rounded,
 * filled inner layout. Construction inflates the layout, finds its three child views, reads the
 * XML attributes, then paints the inner layout's background and sets a click listener. Setting
 * closeType decides which child is visible and stops any running count. The countdown is driven by
 * a CountTimeHelp built in initCountTime: startCountTime begins from countdownTime, pauseCountTime
 * stops it, and resumeCountTime rebuilds it from tempCountdownTime, which each tick overwrites.
 * Detaching from the window stops and drops the helper.
 */
package com.ralbetec.jalnoren.autolayout.extensions.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.IntDef
import com.ralbetec.jalnoren.autolayout.extensions.R
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder
import com.ralbetec.jalnoren.autolayout.extensions.utils.CountTimeHelp
import com.superdo.magina.autolayout.util.LayoutUtil
import com.superdo.magina.autolayout.widget.AutoFrameLayout
import com.superdo.magina.autolayout.widget.AutoLinearLayout
import com.superdo.magina.autolayout.widget.AutoTextView

class BBUISuperCloseView @JvmOverloads constructor(
    private val mContext: Context,
    private val mAttrs: AttributeSet? = null,
    private val mDefStyleAttr: Int = 0
) : AutoFrameLayout(mContext, mAttrs, mDefStyleAttr) {

    /**
     * Fallbacks used when an XML attribute is absent; the image sizes go through
     * LayoutUtil.getUnitSize and the text size through setUnitTextSize before they take effect.
     */
    companion object {
        private const val DEFAULT_SOLID = Color.WHITE
        private const val DEFAULT_COLOSE_IMAGE_WIDTH = 20f
        private const val DEFAULT_COLOSE_IMAGE_HEIGHT = 20f
        private const val DEFAULT_COUNT_DOWN_TEXTSIZE = 48f
        private const val DEFAULT_COUNT_DOWN_TEXTCOLOR = Color.BLACK
        private const val DEFAULT_COUTN_DOWN_TIME = 5
    }

    /**
     * 颜色属性
     */
    var solid: Int = DEFAULT_SOLID
        set(value) {
            // The equality check skips a redundant invalidate when the same colour is assigned
            // again.
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * 圆角属性
     */
    var radiusArray: FloatArray = floatArrayOf(0f, 0f, 0f, 0f)
        set(value) {
            // For arrays, != compares references, so a new array with equal contents still counts
            // as a change and invalidates.
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var countdownTime = DEFAULT_COUTN_DOWN_TIME

    /**
     * parentFl, iv and tv have no initializer and are assigned in the init block right after
     * inflation.
     */
    private var parentFl: AutoLinearLayout
    private var iv: ImageView
    private var tv: AutoTextView
    private var coloseImageWidth = DEFAULT_COLOSE_IMAGE_WIDTH
    private var coloseImageheight = DEFAULT_COLOSE_IMAGE_HEIGHT
    private var coloseImageDrawable: Drawable? = null
    private var countdownTextSize = DEFAULT_COUNT_DOWN_TEXTSIZE
    private var countdownTextColor = DEFAULT_COUNT_DOWN_TEXTCOLOR
    private var countTimeHelp: CountTimeHelp? = null

    /**
     * The remaining count: it is set from countdownTime in initAttrs, replaced by each tick's
     * value, and set to 0 when a count is started at 0 or below; resumeCountTime restarts from it.
     */
    var tempCountdownTime = 0

    /**
     * 关闭任务
     */
    @SuppressLint("WrongConstant")
    var closeType: Int = CloseType.CLICK
        set(value) {
            // Any other value changes no visibility but still stops the count. During construction
            // this setter runs from initAttrs after the image and text attributes are read, so
            // initImageView and initTextView see the XML values.
            field = value
            when (value) {
                CloseType.CLICK -> {
                    initImageView()
                    tv?.visibility = GONE
                    iv?.visibility = VISIBLE
                }
                CloseType.COUNTDOWN -> {
                    initTextView()
                    tv?.visibility = VISIBLE
                    iv?.visibility = GONE
                }
            }
            stopCountTime()
        }

    /**
     * 点击事件，暴露给实例使用
     */
    var clickAction: (() -> Unit)? = null

    //倒计时结束
    var countdownOverAction: (() -> Unit)? = null

    /**
     * Inflating with this as the root attaches the layout's children to this view, so the child
     * lookups are made through it.
     */
    init {
        val view = View.inflate(mContext, R.layout.bbui_super_close_view, this)
        parentFl = view.findViewById<AutoLinearLayout>(R.id.parentFl)!!
        iv = view.findViewById<ImageView>(R.id.iv)!!
        tv = view.findViewById<AutoTextView>(R.id.tv)!!
        init()
    }

    private fun init() {
        initAttrs()
        initView()
    }

    /**
     * For a count of 0 or less, no helper is kept, so the caller's following start() does nothing
     * and countdownOverAction fires at once. Otherwise any old helper is stopped and replaced.
     * Example: if a tick reported 3 before a pause, resumeCountTime builds a new helper for 3.
     */
    private fun initCountTime(countdownTime: Int) {
        if (countdownTime <= 0) {
            tv?.text = "0"
            tempCountdownTime = 0
            countTimeHelp?.stop()
            countTimeHelp = null
            countdownOverAction?.invoke()
        } else {
            countTimeHelp?.stop()
            countTimeHelp = CountTimeHelp.newCountDownHelp(countdownTime)
            countTimeHelp?.setOnCountListener(object :
                CountTimeHelp.OnCountListener {
                override fun onCount(
                    hour: Int,
                    minute: Int,
                    second: Int,
                    millisecond: Int
                ) {
                    // post queues the update on this view's UI thread, so the text and
                    // tempCountdownTime change there whichever thread calls onCount.
                    post {
                        tv?.text = "$millisecond"
                        tempCountdownTime = millisecond
                    }
                }

                // Unlike onCount, the finish callback is not posted and runs on whatever thread
                // calls it.
                override fun onFinish() {
                    countdownOverAction?.invoke()
                }
            })
        }
    }

    private fun initAttrs() {
        val a = mContext?.obtainStyledAttributes(mAttrs, R.styleable.BBUISuperCloseView)
        if (a != null) {
            parentFl?.also { parent ->
                val autoA = parent.context?.obtainStyledAttributes(mAttrs, R.styleable.AutoView)
                autoA?.also {
                    // The inner layout's size defaults to 20 units on each side and is applied
                    // only if it already has layout params.
                    val autoW = autoA.getInt(R.styleable.AutoView_auto_width, 20)
                    val autoH = autoA.getInt(R.styleable.AutoView_auto_height, 20)
                    autoA.recycle()
                    parent.layoutParams?.also { p ->
                        p.width = LayoutUtil.getUnitSize(autoW).toInt()
                        p.height = LayoutUtil.getUnitSize(autoH).toInt()
                    }
                }
            }

            // Index order is left, top, right, bottom. bbui_radius fills all four; otherwise
            // vertical wins over top/bottom and horizontal over left/right. Example: vertical 8
            // and left 4 give [4, 8, 0, 8].
            var radiusArray = floatArrayOf(0f, 0f, 0f, 0f)

            val bbuiA = getContext()?.obtainStyledAttributes(mAttrs, R.styleable.BBUI)
            bbuiA?.apply {
                if (this.hasValue(R.styleable.BBUI_bbui_radius)) {
                    val radius = this.getFloat(R.styleable.BBUI_bbui_radius, 0f)
                    radiusArray = floatArrayOf(radius, radius, radius, radius)
                } else {
                    if (this.hasValue(R.styleable.BBUI_bbui_radius_vertical)) {
                        radiusArray[1] = this.getFloat(R.styleable.BBUI_bbui_radius_vertical, 0f)
                        radiusArray[3] = radiusArray[1]
                    } else {
                        radiusArray[1] = this.getFloat(R.styleable.BBUI_bbui_radius_top, 0f)
                        radiusArray[3] = this.getFloat(R.styleable.BBUI_bbui_radius_bottom, 0f)
                    }

                    if (this.hasValue(R.styleable.BBUI_bbui_radius_horizontal)) {
                        radiusArray[0] =
                            this.getFloat(R.styleable.BBUI_bbui_radius_horizontal, 0f)
                        radiusArray[2] = radiusArray[0]
                    } else {
                        radiusArray[0] = this.getFloat(R.styleable.BBUI_bbui_radius_left, 0f)
                        radiusArray[2] = this.getFloat(R.styleable.BBUI_bbui_radius_right, 0f)
                    }
                }

                this.recycle()
            }

            // Assigning through the property setter stores the array and invalidates.
            this.radiusArray = radiusArray
            solid = a.getColor(R.styleable.BBUISuperCloseView_bbui_solid, DEFAULT_SOLID)
            coloseImageWidth =
                a.getFloat(R.styleable.BBUISuperCloseView_bbui_colose_image_width, DEFAULT_COLOSE_IMAGE_WIDTH)
            coloseImageheight =
                a.getFloat(R.styleable.BBUISuperCloseView_bbui_colose_image_height, DEFAULT_COLOSE_IMAGE_HEIGHT)
            coloseImageDrawable = a.getDrawable(R.styleable.BBUISuperCloseView_bbui_colose_image_drawable)
            countdownTextSize =
                a.getFloat(
                    R.styleable.BBUISuperCloseView_bbui_countdown_text_size,
                    DEFAULT_COUNT_DOWN_TEXTSIZE
                )
            countdownTextColor =
                a.getColor(
                    R.styleable.BBUISuperCloseView_bbui_countdown_text_color,
                    DEFAULT_COUNT_DOWN_TEXTCOLOR
                )
            countdownTime = a.getInt(R.styleable.BBUISuperCloseView_bbui_countdown_time, DEFAULT_COUTN_DOWN_TIME)
            // Seeds the remaining count so a resume before any start uses the full time.
            tempCountdownTime = countdownTime
            // Assigned last so the closeType setter sees every attribute read above.
            closeType = a.getInt(R.styleable.BBUISuperCloseView_bbui_close_type, CloseType.CLICK)


            a.recycle()
        }
    }

    /**
     * The background is built once here from the radiusArray and solid values read during
     * construction.
     */
    private fun initView() {
        ShapeBuilder.create()
            .radius(radiusArray[0], radiusArray[1], radiusArray[2], radiusArray[3])
            .solidArgb(solid)
            .build(parentFl)

        // The listener covers the whole view, but taps are forwarded only in CLICK mode.
        setOnClickListener {
            if (closeType == CloseType.CLICK) {
                clickAction?.invoke()
            }
        }
    }

    private fun initImageView() {
        iv?.apply {
            layoutParams?.also { p ->
                p.width = LayoutUtil.getUnitSize(coloseImageWidth).toInt()
                p.height = LayoutUtil.getUnitSize(coloseImageheight).toInt()
            }

            // The image is replaced only when the drawable attribute was set, otherwise the
            // layout's own image stays.
            coloseImageDrawable?.also {
                this@apply.setImageDrawable(it)
            }
        }
    }

    private fun initTextView() {
        tv?.apply {
            setUnitTextSize(countdownTextSize)
            setTextColor(countdownTextColor)
            // Shows the full configured time, not the remaining count.
            text = "$countdownTime"
        }
    }

    /**
     *  退出时停止并释放倒计时
     */
    override fun onDetachedFromWindow() {
        // The reference is dropped as well as stopped, so a later resume or start builds a fresh
        // helper.
        countTimeHelp?.stop()
        countTimeHelp = null
        super.onDetachedFromWindow()
    }

    /**
     * 暂停倒计时
     */
    fun pauseCountTime() {
        // Keeps both the helper and tempCountdownTime, so resumeCountTime continues from the last
        // tick.
        stopCountTime()
    }

    /**
     * 从剩余时间继续倒计时
     */
    fun resumeCountTime() {
        initCountTime(tempCountdownTime)
        countTimeHelp?.start()
    }

    /**
     * 首次开启倒计时
     */
    fun startCountTime() {
        // Always restarts from the configured countdownTime, replacing any running helper.
        initCountTime(countdownTime)
        countTimeHelp?.start()
    }

    /**
     * 终止倒计时
     */
    fun stopCountTime() {
        // Stops without releasing the helper.
        countTimeHelp?.stop()
    }

    /**
     * With source retention, the allowed values are checked only by lint, not at runtime.
     */
    @IntDef(CloseType.CLICK, CloseType.COUNTDOWN)
    @Retention(AnnotationRetention.SOURCE)
    annotation class CloseType {
        companion object {
            const val CLICK = 0x00000010
            const val COUNTDOWN = 0x00000001
        }
    }
}
