/*
 * Draws a rectangle with an optional stroked border and a fill, using per-corner radii, one
 * uniform corner radius, or square corners. Every setting is kept in a BorderState, which doubles
 * as the ConstantState. The drawable copies those settings into two Paints and keeps the rects and
 * paths built from bounds and stroke width, marked stale by two dirty flags. Setters write the
 * state, mark the caches stale and invalidate. draw then rebuilds the rects and paths lazily
 * before painting. newDrawable(res) hands out the same state, or a rescaled copy when the
 * resources' density differs from the state's density.
 */
package com.ralbetec.jalnoren.color.ui.drawable

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import androidx.annotation.ColorInt
import kotlin.math.max
import kotlin.math.min

/**
 * The Paint fields and the rects and paths are per-instance caches, rebuilt from state and from
 * the current bounds.
 */
class BorderDrawable : Drawable {
    /**
     * This can be the same object held by other instances made through
     * getConstantState().newDrawable(). Those instances see later state changes, but their Paint
     * colors and widths were copied when they were constructed.
     */
    private val state: BorderState

    /**筆繪製Fill的顏色 */
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**筆繪製邊框的顏色 */
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Cleared only in buildPathIfDirty, which draw calls only when radii is set.
     */
    private var pathIsDirty = false
    /**
     * Starts false, so the rects stay empty until a bounds change or a setter marks them stale.
     */
    private var drawableIsDirty = false

    /** BorderRect的Path*/
    private val borderPath = Path()
    /**
     * The bounds inset on every side by half the stroke width, so a centered stroke stays inside
     * the bounds.
     */
    private val borderRect = RectF()

    /**內容Rect的Path */
    private val contentPath = Path()
    private val contentRect = RectF()

    /**
     * Holds only alpha and the color filter, which draw applies through a saved layer; shapes are
     * painted with fillPaint and strokePaint.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * A fresh state has no fill color, stroke width -1, no radii and intrinsic size -1.
     */
    constructor() {
        state = BorderState();
    }

    /**
     * Used by BorderState.newDrawable; updateLocalState copies the state's colors and stroke into
     * the paints.
     */
    private constructor(state: BorderState, res: Resources?) {
        this.state = state
        updateLocalState(res)
    }

    /**
     * Each path is rebuilt only when its radii array is set. When innerRadii is null, contentPath
     * uses radii instead.
     */
    private fun buildPathIfDirty() {
        if (pathIsDirty) {
            // Called first so the paths use current rects; its validity result is checked later by
            // draw.
            ensureValidRect()
            val radii = state.radii
            if (radii != null) {
                borderPath.reset()
                borderPath.addRoundRect(borderRect, radii, Path.Direction.CW)
            }
            val innerRadii = state.innerRadii ?: state.radii
            if (innerRadii != null) {
                contentPath.reset()
                contentPath.addRoundRect(contentRect, innerRadii, Path.Direction.CW)
            }
            pathIsDirty = false
        }
    }

    /**
     * Recomputes the rects only when drawableIsDirty, but always reports whether both are
     * non-empty, and draw paints nothing when false. Example: bounds 0,0,100,40 with stroke 4 give
     * inset 2 and borderRect 2,2,98,38.
     */
    private fun ensureValidRect(): Boolean {
        if (drawableIsDirty) {
            drawableIsDirty = false
            val bounds = bounds
            // With no stroke set, strokePaint keeps width 0, so the inset is 0 and both rects
            // equal the bounds.
            val inset = 0.5f * strokePaint.strokeWidth
            borderRect[bounds.left + inset, bounds.top + inset, bounds.right - inset] =
                bounds.bottom - inset
            // A transparent fill lets the fill draw calls run without visible output; only the
            // square-corner branch skips them.
            if (state.fillColor == null) {
                fillPaint.color = Color.TRANSPARENT
            }
            if (state.strokeDirection != null) {
                val strokeDirection = state.strokeDirection
                if (strokeDirection != null) {
                    // Only flagged sides (left, top, right, bottom) inset contentRect by half the
                    // stroke, while borderRect and its stroke stay on all four sides. Example:
                    // stroke 4, left only, borderRect 2..98 gives contentRect 4..98 horizontally.
                    val leftStrokeWidth = if (strokeDirection[0]) inset else 0f
                    val topStrokeWidth = if (strokeDirection[1]) inset else 0f
                    val rightStrokeWidth = if (strokeDirection[2]) inset else 0f
                    val bottomStrokeWidth = if (strokeDirection[3]) inset else 0f
                    contentRect[borderRect.left + leftStrokeWidth, borderRect.top + topStrokeWidth, borderRect.right - rightStrokeWidth] =
                        borderRect.bottom - bottomStrokeWidth
                }
            } else {
                // This second inset puts contentRect a full stroke width inside the bounds, at the
                // stroke's inner edge. Example: bounds 0..100, stroke 4 give border 2..98 and
                // content 4..96.
                contentRect.set(borderRect)
                contentRect.inset(inset, inset)
            }
        }
        return !borderRect.isEmpty && !contentRect.isEmpty
    }

    /**
     * Updates only strokePaint; setStroke writes the state copy before calling this.
     */
    private fun setStrokeInternal(width: Int, color: Int) {
        strokePaint.strokeWidth = width.toFloat()
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = color
        // The rects and paths depend on the stroke width, so they must be recomputed.
        drawableIsDirty = true
        pathIsDirty = true
        invalidateSelf()
    }

    /**
     * Colors are resolved for the drawable's current state set, falling back to 0 when the list
     * has no entry for it.
     */
    private fun updateLocalState(res: Resources?) {
        val fillColorStateList = state.fillColor
        if (fillColorStateList != null) {
            fillPaint.color = fillColorStateList.getColorForState(getState(), 0)
        }
        if (state.fillColor == null) {
            fillPaint.color = Color.TRANSPARENT
        }
        // A width of -1 means no stroke was set, leaving strokePaint at width 0 so draw skips the
        // stroke.
        if (state.strokeWidth >= 0) {
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = state.strokeWidth.toFloat()
            val strokeColorStateList = state.strokeColor
            if (strokeColorStateList != null) {
                strokePaint.color = strokeColorStateList.getColorForState(getState(), 0)
            }
        }
    }

    /**
     * Stroke is drawn before fill. On sides left unflagged by strokeDirection, contentRect reaches
     * the stroke's centerline, so the fill covers the inner half of the stroke there.
     */
    override fun draw(canvas: Canvas) {
        val saveCount =
            if (paint.alpha < 255 || paint.colorFilter != null) canvas.saveLayer(null, paint) else -1
        if (ensureValidRect()) {
            // The radii paths take precedence over cornerRadius, and the fill is drawn even when
            // transparent.
            if (state.radii != null) {
                buildPathIfDirty();
                if (strokePaint.strokeWidth > 0) {
                    canvas.drawPath(borderPath, strokePaint);
                }
                canvas.drawPath(contentPath, fillPaint);
            } else if (state.cornerRadius > 0) {
                // The radius is capped by the rect's size. For example, a border rect of 96x40
                // caps the radius at min(48, 20) = 20.
                val radius: Float = min(
                    state.cornerRadius, min(
                        borderRect.width() * 0.5f, borderRect.height() * 0.5f
                    )
                )
                // The inner radius is capped the same way, by contentRect's half width and half
                // height.
                val innerRadius = min(
                    state.innerCornerRadius,
                    min(contentRect.width() * 0.5f, contentRect.height() * 0.5f)
                )
                if (strokePaint.strokeWidth > 0) {
                    canvas.drawRoundRect(borderRect, radius, radius, strokePaint);
                }
                canvas.drawRoundRect(contentRect, innerRadius, innerRadius, fillPaint);
            } else {
                if (strokePaint.strokeWidth > 0) {
                    canvas.drawRect(borderRect, strokePaint);
                }
                // Only this branch skips drawing a transparent fill.
                if (fillPaint.color != Color.TRANSPARENT) {
                    canvas.drawRect(contentRect, fillPaint);
                }
            }
        }
        if (saveCount >= 0) {
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * Returns the live state object, not a snapshot.
     */
    override fun getConstantState(): ConstantState {
        return state
    }

    /**
     * The rects and paths are rebuilt lazily on the next draw.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        drawableIsDirty = true
        pathIsDirty = true
    }

    /**
     * Alpha has an effect only through the layer saved in draw.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    /**
     * Updates both the state and fillPaint, so this instance redraws with the new color. Other
     * instances sharing the state keep the fillPaint color they were created with.
     */
    fun setColor(@ColorInt color: Int): BorderDrawable {
        state.applyFillColor(ColorStateList.valueOf(color))
        fillPaint.color = color
        invalidateSelf()
        return this
    }

    /**
     * Always reports translucent, whatever colors are set.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * radii follows Path.addRoundRect: 8 values, an x,y pair per corner clockwise from top-left.
     * The array is stored without copying, so later caller changes reach the next path rebuild.
     */
    fun setCornerRadii(radii: FloatArray): BorderDrawable {
        state.applyCornerRadii(radii)
        drawableIsDirty = true
        pathIsDirty = true
        invalidateSelf()
        return this
    }

    /**
     * Clears radii in the state, so draw takes the uniform round-rect branch. The paths are unused
     * there, so they are not marked stale.
     */
    fun setCornerRadius(radius: Float): BorderDrawable {
        state.applyCornerRadius(radius)
        drawableIsDirty = true
        invalidateSelf()
        return this
    }

    /**
     * Sets only the intrinsic size reported to layouts; drawing always uses bounds.
     */
    fun setSize(width: Int, height: Int): BorderDrawable {
        state.applySize(width, height)
        pathIsDirty = true
        invalidateSelf()
        return this
    }

    override fun getIntrinsicWidth(): Int {
        return state.width
    }

    override fun getIntrinsicHeight(): Int {
        return state.height
    }

    /**
     * The width is in pixels. The state is updated first so inner radii are derived from the new
     * width.
     */
    fun setStroke(width: Int, @ColorInt color: Int): BorderDrawable {
        state.applyStroke(width, ColorStateList.valueOf(color))
        setStrokeInternal(width, color)
        return this
    }

    /**
     * Every flag defaults to false. Calling this with no arguments stores an all-false array,
     * making contentRect equal borderRect. Never calling it instead insets contentRect on all
     * sides.
     */
    fun setStrokeDrawDirection(
        leftStroke: Boolean = false,
        topStroke: Boolean = false,
        rightStroke: Boolean = false,
        bottomStroke: Boolean = false
    ): BorderDrawable {
        state.applyStrokeDirection(
            booleanArrayOf(
                leftStroke,
                topStroke,
                rightStroke,
                bottomStroke
            )
        )
        drawableIsDirty = true
        pathIsDirty = true
        invalidateSelf()
        return this
    }

    companion object {
        /**
         * @param res Resources used to incorporate device density
         * @param srcDensityOrGlobal Density used when [res] gives no [DisplayMetrics.densityDpi]
         * @return density that should be used for current device
         */
        private fun resolveDensity(res: Resources?, srcDensityOrGlobal: Int): Int {
            var resolvedDensity = srcDensityOrGlobal
            // Any non-null displayMetrics replaces the fallback, even one whose densityDpi is 0,
            // which the next check handles.
            res?.displayMetrics?.let {
                resolvedDensity = it.densityDpi
            }
            if (resolvedDensity == 0) {
                /**Use the default density */
                resolvedDensity = DisplayMetrics.DENSITY_DEFAULT
            }
            return resolvedDensity
        }

        /**
         * Scales with no rounding. Example: 8f from 160 to 480 dpi gives 24f.
         */
        private fun scaleFromDensity(pixels: Float, sourceDensity: Int, targetDensity: Int): Float {
            return pixels * targetDensity / sourceDensity
        }

        /**
         * Truncates when isSize is false. Otherwise it rounds and keeps non-zero input non-zero.
         * Example: 1 px from 480 to 160 dpi gives 0.33, which rounds to 0 and is returned as 1.
         */
        private fun scaleFromDensity(
            pixels: Int, sourceDensity: Int, targetDensity: Int, isSize: Boolean
        ): Int {
            if (pixels == 0 || sourceDensity == targetDensity) {
                return pixels
            }
            val scalePixels = pixels.toFloat() * targetDensity / sourceDensity
            if (!isSize) {
                return scalePixels.toInt()
            }
            val `val` = Math.round(scalePixels)
            if (`val` == 0) {
                /**Keep a non-zero value from being rounded down to zero */
                if (pixels > 0) {
                    return 1
                } else if (pixels < 0) {
                    return -1
                }
            }
            return `val`
        }
    }

    private class BorderState : ConstantState {
        /**
         * The dpi that the dimension fields are expressed in; newDrawable(res) compares it with
         * the resources' density.
         */
        var density: Int
        private var changingConfigurations = 0
        var fillColor: ColorStateList? = null
        var strokeColor: ColorStateList? = null
        /**
         * -1 marks that no stroke has been set.
         */
        var strokeWidth = -1

        /**統一設定角落弧度 */
        var cornerRadius = 0f

        /**內容的圓角弧度 */
        var innerCornerRadius = 0f

        /** 各角落的弧度 */
        var radii: FloatArray? = null

        /** 各角落的弧度，用來繪製內容 */
        var innerRadii: FloatArray? = null

        /**寬 */
        var width = -1

        /**高 */
        var height = -1

        /**strokeDirection 左上右下 */
        var strokeDirection: BooleanArray? = null

        /**
         * Half the stroke matches the gap between the two rects, so subtracting it from an outer
         * radius gives the matching inner radius.
         */
        val halfStrokeWidth: Float
            get() = strokeWidth * 0.5f

        constructor() {
            density = DisplayMetrics.DENSITY_DEFAULT
        }

        /**
         * Shares this state as is, with no density rescale.
         */
        override fun newDrawable(): Drawable {
            return BorderDrawable(this, null)
        }


        /**
         * Example: a state at 160 dpi given resources at 480 dpi yields a rescaled copy with
         * tripled sizes. Matching densities share this state.
         */
        override fun newDrawable(res: Resources?): Drawable {
            val state = if (resolveDensity(res, this.density) != this.density) {
                BorderState(this, res)
            } else {
                this
            }
            return BorderDrawable(state, res)
        }

        /**
         * Color-list configuration flags are included only on API levels above M.
         */
        override fun getChangingConfigurations(): Int {
            return changingConfigurations or (if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) (strokeColor?.changingConfigurations
                ?: 0) or (fillColor?.changingConfigurations ?: 0) else 0)
        }

        /**
         * Only positive scalar fields are scaled, so the -1 sentinels stay. cornerRadius keeps its
         * fraction, while the others are truncated to Int first. Example: innerCornerRadius 2.5
         * from 160 to 320 dpi becomes 2, then 4, not 5.
         */
        private fun rescale(sourceDensity: Int, targetDensity: Int) {
            if (cornerRadius > 0) {
                cornerRadius = scaleFromDensity(cornerRadius, sourceDensity, targetDensity)
            }
            if (innerCornerRadius > 0) {
                innerCornerRadius =
                    scaleFromDensity(innerCornerRadius.toInt(), sourceDensity, targetDensity, true)
                        .toFloat()
            }
            // Each entry is scaled in place; together with the loop this covers every index from
            // 0.
            radii?.let { radii ->
                radii[0] = scaleFromDensity(
                    radii[0].toInt(), sourceDensity, targetDensity, true
                ).toFloat()
                radii[1] = scaleFromDensity(
                    radii[1].toInt(), sourceDensity, targetDensity, true
                ).toFloat()
                radii[2] = scaleFromDensity(
                    radii[2].toInt(), sourceDensity, targetDensity, true
                ).toFloat()
                radii[3] = scaleFromDensity(
                    radii[3].toInt(), sourceDensity, targetDensity, true
                ).toFloat()
                for (i in 4 until radii.size) {
                    radii[i] = scaleFromDensity(
                        radii[i].toInt(), sourceDensity, targetDensity, true
                    ).toFloat()
                }
            }
            innerRadii?.let { innerRadii ->
                innerRadii[0] = scaleFromDensity(
                    innerRadii[0].toInt(), sourceDensity, targetDensity, true
                ).toFloat()
                innerRadii[1] = scaleFromDensity(
                    innerRadii[1].toInt(), sourceDensity, targetDensity, true
                ).toFloat()
                innerRadii[2] = scaleFromDensity(
                    innerRadii[2].toInt(), sourceDensity, targetDensity, true
                ).toFloat()
                innerRadii[3] = scaleFromDensity(
                    innerRadii[3].toInt(), sourceDensity, targetDensity, true
                ).toFloat()
                for (i in 4 until innerRadii.size) {
                    innerRadii[i] = scaleFromDensity(
                        innerRadii[i].toInt(), sourceDensity, targetDensity, true
                    ).toFloat()
                }
            }
            if (strokeWidth > 0) {
                strokeWidth = scaleFromDensity(strokeWidth, sourceDensity, targetDensity, true)
            }
            if (width > 0) {
                width = scaleFromDensity(width, sourceDensity, targetDensity, true)
            }
            if (height > 0) {
                height = scaleFromDensity(height, sourceDensity, targetDensity, true)
            }
        }

        /**
         * The list is stored as is; its color reaches fillPaint only through setColor or a newly
         * constructed drawable.
         */
        fun applyFillColor(colorState: ColorStateList) {
            this.fillColor = colorState
        }

        /**
         * Example: radius 10 with stroke 4 gives innerCornerRadius 8. Without a stroke the inner
         * radius equals the outer one.
         */
        fun applyCornerRadius(cornerRadius: Float) {
            this.cornerRadius = cornerRadius
            if (cornerRadius < 0) {
                this.cornerRadius = 0f
            }
            if (strokeWidth > 0) {
                innerCornerRadius = max(0f, cornerRadius - halfStrokeWidth)
            } else {
                innerCornerRadius = this.cornerRadius
            }
            /**重置 radii */
            this.radii = null
            /**重置 innerRadii */
            this.innerRadii = null
        }

        /**
         * Zeroing cornerRadius keeps the uniform-radius branch out of the way. Example: all radii
         * 12 with stroke 4 give inner radii of 10 each.
         */
        fun applyCornerRadii(radii: FloatArray) {
            this.radii = radii
            this.cornerRadius = 0f
            // Inner radii are derived only when a stroke is already set. applyStroke also derives
            // them, so the order of the two calls does not matter.
            if (strokeWidth > 0) {
                innerRadii = FloatArray(8)
                innerRadii!![0] = radii[0] - halfStrokeWidth
                innerRadii!![1] = radii[1] - halfStrokeWidth
                innerRadii!![2] = radii[2] - halfStrokeWidth
                innerRadii!![3] = radii[3] - halfStrokeWidth
                innerRadii!![4] = radii[4] - halfStrokeWidth
                innerRadii!![5] = radii[5] - halfStrokeWidth
                innerRadii!![6] = radii[6] - halfStrokeWidth
                innerRadii!![7] = radii[7] - halfStrokeWidth
            }
        }

        /**
         * Stored without copying; index 0 to 3 are left, top, right, bottom.
         */
        fun applyStrokeDirection(strokeDirectionArray: BooleanArray) {
            this.strokeDirection = strokeDirectionArray
        }

        /**
         * Example: stroke 6 with a uniform radius 10 gives innerCornerRadius max(0, 10 - 3) = 7.
         */
        fun applyStroke(strokeWidth: Int, colorState: ColorStateList) {
            this.strokeWidth = strokeWidth
            this.strokeColor = colorState
            if (radii != null) {
                /**設置內容圓角 */
                innerRadii = FloatArray(8)
                innerRadii!![0] =
                    radii!![0] - halfStrokeWidth
                innerRadii!![1] =
                    radii!![1] - halfStrokeWidth
                innerRadii!![2] =
                    radii!![2] - halfStrokeWidth
                innerRadii!![3] =
                    radii!![3] - halfStrokeWidth
                innerRadii!![4] =
                    radii!![4] - halfStrokeWidth
                innerRadii!![5] =
                    radii!![5] - halfStrokeWidth
                innerRadii!![6] =
                    radii!![6] - halfStrokeWidth
                innerRadii!![7] =
                    radii!![7] - halfStrokeWidth
            }
            // Both this and applyCornerRadius derive innerCornerRadius, so the result does not
            // depend on which of the two runs last.
            if (strokeWidth > 0 && cornerRadius > 0) {
                innerCornerRadius =
                    max(0f, cornerRadius - halfStrokeWidth)
            }
        }

        /**
         * -1, the initial value, is what the drawable reports as having no intrinsic size.
         */
        fun applySize(width: Int, height: Int) {
            this.width = width
            this.height = height
        }

        /**
         * Build a new state from an existing state, rescaled when its density differs from the density of the given resources
         * @param state the original src state
         * @param srcRes the resources used to resolve the target density
         */
        constructor(state: BorderState, srcRes: Resources?) {
            changingConfigurations = state.changingConfigurations
            fillColor = state.fillColor
            strokeColor = state.strokeColor
            strokeWidth = state.strokeWidth
            cornerRadius = state.cornerRadius
            innerCornerRadius = state.innerCornerRadius
            // The arrays are copied, so this state and the source state hold separate radii and
            // innerRadii arrays.
            radii = state.radii?.copyOf()
            innerRadii = state.innerRadii?.copyOf()
            width = state.width
            height = state.height
            // The strokeDirection array is not copied, so both states hold the same array.
            strokeDirection = state.strokeDirection
            /**Adjust density based on res */
            val targetDensity = resolveDensity(srcRes, state.density)
            density = targetDensity
            /**Rescale to adjust for a density difference between targetDensity and state's src density */
            if (targetDensity != state.density) {
                rescale(state.density, targetDensity)
            }
        }
    }
}
