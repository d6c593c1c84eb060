/*
 * Keeps the OpenGL camera and zoom state for showing one render image inside a view, and turns
 * touch gestures into that state. setRenderSize should run before setViewSize or the surface
 * handlers, because the orthographic bounds they build depend on renderRatio. Each frame,
 * initMatrix applies glScale and glOffset to build the MVP matrix and records where the image
 * corners land. getRenderRange relies on that record to map a GL point to a fraction of the image.
 * Pinch handling needs onScaleStart first, to fix the focus and the model-space scale center, and
 * then onScale on each update; scrolling and animation change the same offset and scale fields.
 */
package com.ralbetec.jalnoren.color.core.helper

import android.opengl.Matrix
import com.jalnoren.utils.UIUtil
import com.ralbetec.jalnoren.color.core.MatrixState
import kotlin.math.max
import kotlin.math.min

/**
 * 渲染视图的帮助类。
 */
class ColorRenderHelper {

    /** View 宽度 */
    var viewWidth = 0
        private set
    /** View 高度 */
    var viewHeight = 0
        /**
         * Width over height of the view, set whenever the view size is applied; a view of 1080 by
         * 1920 gives 0.5625.
         */
        private set
    /** View 宽高比 */
    private var viewRatio = 0f

    /** 渲染宽高比例 */
    private var renderRatio = 1f

    /** 渲染宽度 */
    private var renderWidth = 1024
    /** 渲染高度 */
    private var renderHeight = 1024

    /** 当前缩放值 */
    private var glScale = 1f

    /** 缩放/移动时的中心点 */
    private var glFocusX = 0f
    /**
     * Focus point of the current pinch in GL coordinates, set by onScaleStart and used by onScale
     * as the place the scale center must return to.
     */
    private var glFocusY = 0f

    /** 内容可视区域的偏移值 */
    var contentVerticalOffset = 0f
        /**
         * Only dressUpSurfaceChanged sets this, to 0.1, and only on the branch that adds a margin.
         */
        private set

    /** 当前偏移值 */
    private var glOffsetX = 0f
    /**
     * Translation applied after scaling; onScroll and onScaleAnimUpdate keep each component within
     * -1..1, while onScale does not clamp it.
     */
    private var glOffsetY = 0f

    /** 矩阵缩放后，当前视图左上角、右下角的坐标 */
    private var topLeftVec = FloatArray(4)
    /**
     * Clip-space positions of model points (-1, 1) and (1, -1) under the last matrix from
     * initMatrix; getRenderRange is meaningful only after initMatrix has run.
     */
    private var bottomRightVec = FloatArray(4)

    /** 放大缩小中心点 */
    private var glScaleCenterX = 0f
    /**
     * Model-space point under the pinch focus, worked out by onScaleStart so that onScale can keep
     * it under the fingers.
     */
    private var glScaleCenterY = 0f

    /** 通用矩阵帮助类 */
    private val scaleMatrixHelper = ScaleMatrixHelper()

    /** 渲染场景用 */
    private var matrixState = MatrixState()

    ////////////////////////////////////////////////////////////////////////////////
    // region public
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * 处理视图尺寸变化，内容四周留出边距。
     */
    fun dressUpSurfaceChanged() {
        // Uses the stored size, so setViewSize must already have run with a height other than 0.
        viewRatio = viewWidth.toFloat() / viewHeight
        var left: Float
        var right: Float
        var bottom: Float
        var top: Float
        if (viewWidth > viewHeight) {
            // Same bounds as handleSurfaceChanged, except on the branch where the image is
            // relatively narrower. For a 1920 by 1080 view and a square image, that branch gives x
            // ±1.778, widened by 10% of 3.556 to ±1.956, and y ±1.1, which leaves space around the
            // content.
            if (renderRatio > viewRatio) {
                left = -renderRatio / viewRatio
                right = renderRatio / viewRatio
                bottom = -1f
                top = 1f
            } else {
                left = -viewRatio / renderRatio
                right = viewRatio / renderRatio
                bottom = -1.1f
                top = 1.1f

                val offset = (right - left) * CONTENT_VERTICAL_RATIO
                left -= offset / 2
                right += offset / 2
                contentVerticalOffset = CONTENT_VERTICAL_RATIO
            }
        } else {
            if (renderRatio > viewRatio) {
                left = -1f
                right = 1f
                bottom = -1f / viewRatio * renderRatio
                top = 1f / viewRatio * renderRatio
            } else {
                left = -viewRatio / renderRatio
                right = viewRatio / renderRatio
                bottom = -1.1f
                top = 1.1f

                val offset = (right - left) * CONTENT_VERTICAL_RATIO
                left -= offset / 2
                right += offset / 2
                contentVerticalOffset = CONTENT_VERTICAL_RATIO
            }
        }

        // The camera sits at z 3.8 and looks at the origin, so the z 0 plane lies at depth 3.8,
        // inside the 3..7 near and far range.
        matrixState.orthoM(left, right, bottom, top, 3f, 7f)
        //设置摄像机
        matrixState.setLookAtM(0f, 0f, 3.8f, 0f, 0f, 0f, 0f, 1.0f, 0.0f)
    }

    /**
     * 获取 GL 坐标系中的坐标。
     */
    fun getGlVert(x: Float, y: Float): FloatArray {
        // 转化成 opengl 坐标
        return OpenGLHelper.convertGlVertex(x / viewWidth, y / viewHeight)
    }

    /**
     * 判断坐标是否在渲染范围，返回其在渲染区域中的比例。
     *
     * bitmap 左上角 (0, 0) 右下角 (1, 1)
     */
    fun getRenderRange(x: Float, y: Float): FloatArray? {
        // x and y must already be GL coordinates, for example from getGlVert. The y test is
        // reversed because topLeftVec has the larger y.
        if (x > bottomRightVec[0] || x < topLeftVec[0] ||
            y > topLeftVec[1] || y < bottomRightVec[1]
        ) return null

        val width = bottomRightVec[0] - topLeftVec[0]
        // This height is negative, and so is y minus the top, so the result runs from 0 at the top
        // edge to 1 at the bottom.
        val height = bottomRightVec[1] - topLeftVec[1]
        return floatArrayOf(
            (x - topLeftVec[0]) / width, (y - topLeftVec[1]) / height,
        )
    }

    /**
     * 矩阵偏移值。
     */
    fun getScrollOffset(): FloatArray {
        // 还原成 1:1 的宽高比
        return floatArrayOf(glOffsetX, glOffsetY * (viewRatio / renderRatio))
    }

    /**
     * 获取滑动速率。
     *
     * TODO 图片太大的时候是不是应该调用滑动的倍率
     */
    fun getScrollSpeed(): Float = if (renderRatio < 1f || UIUtil.isTablet()) 2f else 4f

    /**
     * 处理视图尺寸变化。
     */
    fun handleSurfaceChanged() {
        // Recomputes the plain projection, with no margin, for the stored view size, for example
        // after setRenderSize has changed the ratio.
        handleSurfaceChanged(viewWidth, viewHeight)
    }

    // 计算当前矩阵的通用操作
    fun initMatrix(mvpMatrix: FloatArray) {
        // The push here and the pop at the end must stay paired, so that scale and offset do not
        // build up on the matrix stack across frames.
        matrixState.pushStack()
        // 1. 应用缩放
        matrixState.scaleM(glScale, glScale, glScale)
        // 2. 应用偏移
        matrixState.translateM(glOffsetX, glOffsetY, 0f)
        // 3. 把这里的结果放在 mvpMatrix 中，计算屏幕左上角和右下角的坐标
        val finalMatrix = matrixState.finalMatrix
        // mvpMatrix must hold at least 16 floats.
        System.arraycopy(finalMatrix, 0, mvpMatrix, 0, 16)
        // 测量上下左右偏移值，不考虑旋转的情况下
        topLeftVec = floatArrayOf(-1f, 1f, 0f, 1f)
        // 以 topLeftVec 为基准，计算矩阵后的坐标
        Matrix.multiplyMV(topLeftVec, 0, finalMatrix, 0, topLeftVec, 0)
        bottomRightVec = floatArrayOf(1f, -1f, 0f, 1f)
        // 以 bottomRightVec 为基准，计算矩阵后的坐标
        Matrix.multiplyMV(bottomRightVec, 0, finalMatrix, 0, bottomRightVec, 0)

        System.arraycopy(matrixState.finalMatrix, 0, mvpMatrix, 0, 16)
        // Restores the matrix state to the bare projection and camera for the next call.
        matrixState.popStack()
    }

    /**
     * 缩放。
     */
    fun onScale(scaleFactor: Float) {
        // scaleFactor is the new total scale, not a change since the last event, since it is
        // stored directly into glScale below.
        val scaleTempMatrix = scaleMatrixHelper.resetMatrix()
            .scaleM(scaleFactor, scaleFactor, scaleFactor)
            .translateM(glOffsetX, glOffsetY, 0f).matrix

        val scaleCenterPoint = floatArrayOf(glScaleCenterX, glScaleCenterY, 0f, 1f)
        // This gives the screen position of the scale center under the new scale.
        Matrix.multiplyMV(scaleCenterPoint, 0, scaleTempMatrix, 0, scaleCenterPoint, 0)

        // 再移动回手势的位置
        glOffsetX -= (scaleCenterPoint[0] - glFocusX) / scaleFactor
        // The on-screen error is divided by scaleFactor because the offset is applied before
        // scaling. With scale 2, offset 0, center 0.5 and focus 0.5, the center maps to 1 and the
        // offset becomes -0.25. The center then maps to 2 × (0.5 − 0.25) = 0.5, back under the
        // focus.
        glOffsetY -= (scaleCenterPoint[1] - glFocusY) / scaleFactor

        // save scale
        glScale = scaleFactor
    }

    /**
     * 缩放动画刷新。
     */
    fun onScaleAnimUpdate(
        isEmpty: Boolean,
        percent: Float,
        startX: Float, startY: Float,
        endX: Float, endY: Float,
        startScale: Float, endScale: Float
    ): Float {
        // Offsets and scale are interpolated linearly by percent; with start scale 1, end scale 3
        // and percent 0.5, the result is 2. Only the offsets are clamped, not the scale.
        if (isEmpty) {
            glOffsetX = startX + (endX - startX) * percent
            glOffsetY = startY + (endY - startY) * percent
            // 平移的限制，这样的话移动到边界的时候就不会乱弹了，限制在 +- 1 之间
            glOffsetX = min(1f, max(glOffsetX, -1f))
            glOffsetY = min(1f, max(glOffsetY, -1f))
            glScale = startScale + (endScale - startScale) * percent
        } else {
            glOffsetX = startX + (endX - startX) * percent
            // 把这里的矩阵宽高比缩回真实值
            glOffsetY = (startY + (endY - startY) * percent) / (viewRatio / renderRatio)
            // 平移的限制，这样的话移动到边界的时候就不会乱弹了，限制在 +- 1 之间
            glOffsetX = min(1f, max(glOffsetX, -1f))
            glOffsetY = min(1f, max(glOffsetY, -1f))
            glScale = startScale + (endScale - startScale) * percent
        }
        return glScale
    }

    /**
     * 缩放开始。
     */
    fun onScaleStart(scaleFactor: Float, x: Float, y: Float) {
        // 转换成 OpenGL 坐标系，-1、1 的比例单位
        val glVertex = OpenGLHelper.convertGlVertex(x / viewWidth, y / viewHeight)
        // 保存这个缩放操作的中心点，这样在下一次操作的时候，要根据这里的坐标移动到中心位置
        glFocusX = glVertex[0]
        // The touch point is divided by the view size first, so the same gesture works at any view
        // size.
        glFocusY = glVertex[1]

        // 逆向查找中心点位置
        val scaleTempMatrix = scaleMatrixHelper.resetMatrix()
            .scaleM(scaleFactor, scaleFactor, scaleFactor)
            .translateM(glOffsetX, glOffsetY, 0f).matrix
        val topLeft = floatArrayOf(-1f, 1f, 0f, 1f)
        val bottomRight = floatArrayOf(1f, -1f, 0f, 1f)
        Matrix.multiplyMV(topLeft, 0, scaleTempMatrix, 0, topLeft, 0)
        Matrix.multiplyMV(bottomRight, 0, scaleTempMatrix, 0, bottomRight, 0)
        // 判断出这里我们手指当时点击的位置到左上角和右下角应该是占多少比例的
        val x1RatioInRender = (glFocusX - topLeft[0]) / (bottomRight[0] - topLeft[0])
        // Finds the focus as a fraction of the image's current on-screen extent, with 0 at the top
        // and left edges. scaleFactor here should be the scale in effect when the gesture starts.
        val y1RatioInRender = (glFocusY - topLeft[1]) / (bottomRight[1] - topLeft[1])
        // 这个比例反过来求值
        val scaleCenter = OpenGLHelper.convertGlVertex(x1RatioInRender, y1RatioInRender)
        glScaleCenterX = scaleCenter[0]
        // Converting that fraction back through convertGlVertex gives the model-space point that
        // onScale keeps fixed.
        glScaleCenterY = scaleCenter[1]
    }

    /**
     * 滑动。
     */
    fun onScroll(curDistanceX: Float, curDistanceY: Float) {
        // 把 viewRatio 还原到 1:1 的比例来计算，这样在移动的时候就不会有问题了
        val factor = getScrollSpeed()
        // X is scaled by viewRatio / renderRatio to undo the aspect stretch. The division by
        // glScale slows panning when zoomed in: with ratio 0.5625 against 1, speed 4, scale 2 and
        // distance 0.1, X moves 0.1125 and Y moves 0.2.
        glOffsetX += curDistanceX * viewRatio / renderRatio * factor / glScale
        glOffsetY += curDistanceY * factor / glScale
        // 平移的限制，这样的话移动到边界的时候就不会乱弹了，限制在 +- 1 之间
        glOffsetX = max(min(glOffsetX, 1f), -1f)
        glOffsetY = max(min(glOffsetY, 1f), -1f)
    }

    /**
     * 设置渲染尺寸。
     */
    fun setRenderSize(width: Int, height: Int) {
        // A 1024 by 768 image gives a ratio of about 1.333; this value takes effect in the
        // projection only on the next surface handling.
        renderRatio = width * 1f / height
        renderWidth = width
        renderHeight = height
    }

    /**
     * 设置视图尺寸。
     */
    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        // The private handler stores the same size again and rebuilds the projection at once with
        // the current renderRatio.
        handleSurfaceChanged(width, height)
    }


    // endregion

    ////////////////////////////////////////////////////////////////////////////////
    // region private
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * 处理尺寸变更。
     */
    private fun handleSurfaceChanged(viewWidth: Int, viewHeight: Int) {
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
        viewRatio = viewWidth.toFloat() / viewHeight
        var left: Float
        var right: Float
        var bottom: Float
        var top: Float
        // 判断设备的宽高比例，以正方形为基准，长宽
        if (viewWidth > viewHeight) {
            // The visible range is widened on the side where the image is relatively smaller, so
            // the whole image fits. For a 1080 by 1920 view and a square image, this gives x ±1
            // and y ±1.778.
            if (renderRatio > viewRatio) {
                left = -renderRatio / viewRatio
                right = renderRatio / viewRatio
                bottom = -1f
                top = 1f
            } else {
                left = -viewRatio / renderRatio
                right = viewRatio / renderRatio
                bottom = -1f
                top = 1f
            }
        } else {
            if (renderRatio > viewRatio) {
                left = -1f
                right = 1f
                bottom = -1f / viewRatio * renderRatio
                top = 1f / viewRatio * renderRatio
            } else {
                left = -viewRatio / renderRatio
                right = viewRatio / renderRatio
                bottom = -1f
                top = 1f
            }
        }

        matrixState.orthoM(left, right, bottom, top, 3f, 7f)
        //设置摄像机
        matrixState.setLookAtM(0f, 0f, 3.8f, 0f, 0f, 0f, 0f, 1.0f, 0.0f)
    }

    // endregion

    /*
    region companion object
    */
    private companion object {
        /**
         * 内容上下留出 0.1 的位置
         */
        private const val CONTENT_VERTICAL_RATIO = 0.1f
    }
}
