/*
 * Base GL renderer for the coloring canvas. Taps add bucket-fill records and drags add brush
 * records to paintStack, and only bucket fills are drawn into the snapshot layer as they are
 * added. Undo replays the saved snapshot and then every record left on the stack, while redo draws
 * only the restored records on top. Each frame clears to white and, once ready is set, lets the
 * subclass blend into the result layer before that layer is drawn to the screen with the camera
 * matrix. Every input handler returns early while ready is false. After each stack change,
 * notifyPaintChanged republishes paintStateFlow.
 */
package com.ralbetec.jalnoren.color.core.base

import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.fenridex.gl.base.GLCamera
import com.fenridex.gl.base.GLFrameBuffer
import com.jalnoren.utils.UIUtil
import com.ralbetec.jalnoren.color.core.PaintParam
import com.ralbetec.jalnoren.color.core.bean.PickTexture
import com.ralbetec.jalnoren.color.core.constant.DrawConstant
import com.ralbetec.jalnoren.color.core.params.BucketRenderParam
import com.ralbetec.jalnoren.color.core.params.PaintResource
import com.ralbetec.jalnoren.color.core.shader.DrawShader
import com.ralbetec.jalnoren.color.core.shader.LineShader
import com.ralbetec.jalnoren.color.core.state.ColorPaintState
import com.ralbetec.jalnoren.color.core.v2.records.BasePaintRecord
import com.ralbetec.jalnoren.color.core.v2.records.BrushPaintRecord
import com.ralbetec.jalnoren.color.core.v2.records.BrushPointBean
import com.ralbetec.jalnoren.color.core.v2.records.BucketPaintRecord
import com.ralbetec.jalnoren.color.util.IColorLog
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.random.Random
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * 涂色渲染器基类：记录栈、点击填色、画笔、撤销/前进与 OpenGL 合成。
 *
 * 绘制记录先画到 [snapshotFrameBuffer]，子类在 [handleBlendResult] 中与线稿等合成到
 * [resultFrameBuffer]，最后按相机矩阵画到屏幕。所有 GL 调用都在 GL 线程上执行。
 */
abstract class BasePaintGLRender(
    val glCamera: GLCamera,
    val glThreadDispatcher: CoroutineDispatcher
) : GLSurfaceView.Renderer, IColorLog {

    abstract val resourceHelper: BaseResHelper

    abstract val paintStack: BasePaintStack<BasePaintRecord>

    abstract val nextStepTipFlow: StateFlow<Boolean>

    private val _paintStateFlow = MutableStateFlow(ColorPaintState())
    val paintStateFlow: StateFlow<ColorPaintState> = _paintStateFlow

    /**
     * 吸取到的颜色
     */
    val pickColorFlow = MutableStateFlow("")

    /**
     * 当前选中的画笔/颜色资源
     */
    @Volatile
    var currentResource: PaintResource? = null

    /**
     * Replaced in load, and read back through getPaintId.
     */
    var openParam = PaintParam()
        protected set

    /**
     * 资源、纹理与记录加载完毕
     */
    val ready = AtomicBoolean(false)

    val renderRatio: Float
        get() = resourceHelper.getRenderRatio()

    /**
     * Copied so that shaders or subclasses changing these arrays do not alter the shared
     * constants.
     */
    val identifyMatrix = DrawConstant.IDENTITY_MATRIX.copyOf()

    val reverseYMatrix = DrawConstant.REVERSE_Y_MATRIX.copyOf()

    /**
     * 绘制记录层
     */
    protected val snapshotFrameBuffer = GLFrameBuffer()

    /**
     * 合成结果层
     */
    protected val resultFrameBuffer = GLFrameBuffer()

    val commonFrameBufferShader = LineShader()

    val lineShader = LineShader()

    /**
     * Lazy because resourceHelper is an abstract property that the subclass sets only after this
     * base constructor runs. The shader is first built in onSurfaceCreated.
     */
    private val drawShader by lazy { DrawShader(resourceHelper.texManager) }

    /**
     * 正在绘制的画笔记录
     */
    private var brushRecord: BrushPaintRecord? = null


    fun getPaintId(): String = openParam.paintId

    fun isLowDevice(): Boolean = UIUtil.isLowDevice()

    open suspend fun load(param: PaintParam) {
        // Clears ready first, so taps, brush input and frames are ignored while the new resources
        // load.
        ready.set(false)
        openParam = param
    }

    /**
     * 保存记录；[bitmap] 为空时只保存绘制详情
     * @return 作品图
     */
    abstract suspend fun saveRecord(bitmap: Bitmap? = null): Bitmap?

    /**
     * 将绘制记录与线稿合成到 [resultFrameBuffer]
     */
    abstract fun handleBlendResult(matrix: FloatArray)

    /**
     * 生成当前画面的位图（GL 线程读回）
     */
    open suspend fun generateBitmap(): Bitmap? = withContext(glThreadDispatcher) {
        // Returns null instead of reading a layer that has not been composited yet.
        if (!ready.get()) return@withContext null
        // Blends with reverseYMatrix, whereas the on-screen path in onDrawFrame uses
        // identifyMatrix.
        handleBlendResult(reverseYMatrix)
        resultFrameBuffer.outputBitmap()
    }

    fun clearFrameBuffer(r: Float = 0f, g: Float = 0f, b: Float = 0f, a: Float = 0f) {
        GLES20.glClearColor(r, g, b, a)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    }

    /**
     * 将已保存的快照画到记录层
     */
    open fun handleDrawSnapshot() {
        snapshotFrameBuffer.use {
            clearFrameBuffer()
            // A texture id of 0 or less means there is no saved snapshot, so the layer is left
            // cleared.
            resourceHelper.getSnapshotTextureId().takeIf { it > 0 }?.let {
                lineShader.onDrawFrame(it, identifyMatrix)
            }
        }
    }

    /**
     * 按相机矩阵把合成结果画到屏幕
     */
    open fun handleRenderResult() {
        lineShader.onDrawFrame(resultFrameBuffer.textureId, glCamera.getMvpMatrixValues())
    }

    /**
     * 清空后的记录层
     */
    open fun onClearPaintRender() {
        snapshotFrameBuffer.use {
            clearFrameBuffer()
        }
    }

    /**
     * 重绘快照与栈中所有记录
     */
    fun handleRecordRender() {
        handleDrawSnapshot()
        // Replays in stack order, so a later fill of the same region covers an earlier one.
        paintStack.getDrawStack().forEach { drawRecord(it) }
    }

    private fun drawRecord(record: BasePaintRecord) {
        if (record !is BucketPaintRecord) {
            // Brush strokes are kept in the records; only bucket fills are composited here.
            return
        }
        snapshotFrameBuffer.use {
            GLES20.glEnable(GLES20.GL_BLEND)
            // Premultiplied-alpha blending gives result = src + dst × (1 − srcA). For example, a
            // source with alpha 0.5 keeps half of what was already painted under it.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            drawShader.render(
                BucketRenderParam(
                    matrix = glCamera.getIdentifyMatrix(),
                    maskTexId = resourceHelper.getMaskTextureId(),
                    orgTexId = resourceHelper.getOrgTextureId(),
                    renderRatio = renderRatio,
                    texManager = resourceHelper.texManager,
                    type = record.type,
                    drawColor = record.drawColor,
                    maskColor = record.maskColor,
                    gradientColor = record.gradientColor,
                    texPath = record.texPath,
                    decTexPath = record.decTexPath,
                )
            )
            // Blending is turned back off, so later passes that share this GL state draw
            // unblended.
            GLES20.glDisable(GLES20.GL_BLEND)
        }
    }

    /**
     * 根据栈状态更新 [paintStateFlow]
     * @param isEnd 是否为一次操作的结束
     */
    fun notifyPaintChanged(isEnd: Boolean) {
        val stackState = paintStack.stackStateFlow.value
        // hasRecord and rollbackIsEmpty are always opposites. A change flag already set survives
        // an end-of-operation call even when the stack reports no change. For example, with a
        // previous value of true and a stack value of false, the flag stays true when isEnd is
        // true and drops to false mid-stroke.
        _paintStateFlow.value = ColorPaintState(
            hasRecord = paintStack.getSize() > 0,
            rollbackIsEmpty = paintStack.getSize() == 0,
            forwardIsEmpty = stackState.popBackStackIsEmpty,
            hasChanged = stackState.hasChanged || (isEnd && _paintStateFlow.value.hasChanged)
        )
    }

    /**
     * 屏幕坐标对应的画布比例坐标 (0..1)，不在画布内返回 null
     */
    private fun toCanvasOffset(x: Float, y: Float): FloatArray? {
        glCamera.update()
        // Returns 0..1 fractions of the canvas, or null when the touch falls outside it.
        return glCamera.getModelOffsetOrNull(x, y)
    }

    /**
     * 点击填色
     * @return 是否填色成功
     */
    open fun onSingleTapUp(x: Float, y: Float, animTime: Long): Boolean {
        if (!ready.get()) return false
        val resource = currentResource ?: return false
        val offset = toCanvasOffset(x, y) ?: return false
        val maskColor = resourceHelper.getMaskColor(offset[0], offset[1])
        // Transparent mask pixels lie outside every fillable region.
        if (Color.alpha(maskColor) == 0) return false
        // The radius is worked out from the touched region before the record is built.
        val radius = resourceHelper.findAreaRadius(maskColor, offset)
        val record = BucketPaintRecord.of(resource, maskColor, offset, animTime, radius)
        // A refused push ends the tap with nothing drawn and no state update.
        if (!paintStack.push(record)) return false
        // Only the new fill is drawn over the current layer. No full replay is needed when a
        // record is added.
        drawRecord(record)
        notifyPaintChanged(true)
        return true
    }

    /**
     * 画笔滑动：起点开始一条新笔画，之后的点加入该笔画
     */
    open fun onBrushScroll(x: Float, y: Float, isStart: Boolean) {
        if (!ready.get()) return
        val resource = currentResource ?: return
        val offset = toCanvasOffset(x, y) ?: return
        val width = resourceHelper.width
        val height = resourceHelper.height
        // A new stroke starts either on a touch-down or when the earlier points landed on
        // transparent mask pixels and left no stroke open.
        if (isStart || brushRecord == null) {
            val maskColor = resourceHelper.getMaskColor(offset[0], offset[1])
            if (Color.alpha(maskColor) == 0) {
                // With the record cleared, the next point that lands on a fillable area starts a
                // fresh stroke.
                brushRecord = null
                return
            }
            val record = BrushPaintRecord.create(resource.toBrushParam(), maskColor, resource)
            if (!paintStack.push(record)) return
            brushRecord = record
        }
        // Points are stored in image pixels. For example, an offset of 0.25 on a 1024-wide image
        // gives x = 256. drawRecord skips brush records, so nothing is drawn here.
        brushRecord?.points?.add(BrushPointBean(offset[0] * width, offset[1] * height, 0f))
        // Passes false because the stroke is still in progress. onActionUp sends the closing true.
        notifyPaintChanged(false)
    }

    open fun onActionUp() {
        // Notifies only when a stroke was open, so a lift after a tap or an ignored drag changes
        // nothing.
        if (brushRecord != null) {
            brushRecord = null
            notifyPaintChanged(true)
        }
    }

    /**
     * 随机填色：未涂过的区域各填一个随机颜色，作为一次操作（共享 fillId）撤销
     */
    open fun randomFill() {
        if (!ready.get()) return
        // Regions are identified by mask color, so any region with a record already on the stack
        // is skipped.
        val drawnColors = paintStack.getDrawStack().map { it.maskColor() }.toSet()
        // One timestamp serves as the fillId of every record, which lets them be undone together.
        val fillId = System.currentTimeMillis()
        val records = resourceHelper.getImageAreaColors()
            .filter { it !in drawnColors }
            .map {
                // Each channel is drawn from 0 to 255, and Color.rgb makes the color fully opaque.
                val color = Color.rgb(Random.nextInt(256), Random.nextInt(256), Random.nextInt(256))
                BucketPaintRecord.of(PickTexture.Color(color), it, fillId)
            }
        if (records.isEmpty()) return
        // All records go in with one fill call, unlike taps, which push records one at a time.
        paintStack.fill(records)
        records.forEach { drawRecord(it) }
        notifyPaintChanged(true)
    }

    open fun clear() {
        paintStack.clear()
        onClearPaintRender()
        notifyPaintChanged(true)
    }

    open fun revoke() {
        // An empty result means there was nothing to undo. Otherwise the layer is rebuilt from the
        // snapshot, because a record already blended in cannot be removed on its own.
        if (paintStack.pop().isEmpty()) return
        handleRecordRender()
        notifyPaintChanged(true)
    }

    open fun forward() {
        val records = paintStack.forward()
        // An empty list means there is nothing to redo. Restored records are drawn on top without
        // a full replay.
        if (records.isEmpty()) return
        records.forEach { drawRecord(it) }
        notifyPaintChanged(true)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // The clear color is white, so the canvas looks blank before any resource loads.
        GLES20.glClearColor(1f, 1f, 1f, 1f)
        commonFrameBufferShader.onSurfaceCreate()
        lineShader.onSurfaceCreate()
        drawShader.initialize()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        glCamera.updateViewport(width, height)
        // Both layers take the resource image size, not the view size. The view size only reaches
        // the viewport and the camera.
        snapshotFrameBuffer.resize(resourceHelper.width, resourceHelper.height)
        resultFrameBuffer.resize(resourceHelper.width, resourceHelper.height)
        if (ready.get()) {
            // The replay restores the record layer when the surface changes after loading.
            handleRecordRender()
        }
    }

    override fun onDrawFrame(gl: GL10?) {
        // The clear runs before the ready check, so a white screen appears while loading.
        clearFrameBuffer(1f, 1f, 1f, 1f)
        if (!ready.get()) return
        glCamera.update()
        // Blends with identifyMatrix into the result layer. The camera transform is applied only
        // in handleRenderResult.
        handleBlendResult(identifyMatrix)
        handleRenderResult()
    }
}
