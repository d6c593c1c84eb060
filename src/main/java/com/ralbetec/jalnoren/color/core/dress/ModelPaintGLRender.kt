/*
 * Renders a paint-over session on a model image. loadModel reads a ModelPaintResBean, sizes the
 * camera and seeds the record stack. It then builds a level-keyed LayerTreeMap of component
 * helpers and, on the GL thread, runs the mask, original, cover and line merges before setting
 * ready. After loading, handleDrawSnapshot rebuilds the snapshot from white, the cover and the
 * stored snapshot texture, and handleBlendResult lays the merged line art over it. generateBitmap
 * produces the final image and line bitmap, and saveRecord writes the snapshot, preview and record
 * data off the GL thread.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap
import android.opengl.GLES20
import com.jalnoren.plugins.pao.FirebasePao
import com.jalnoren.utils.UIUtil
import com.fenridex.gl.base.GLCamera
import com.fenridex.gl.base.GLFrameBuffer
import com.ralbetec.jalnoren.color.core.base.BasePaintGLRender
import com.ralbetec.jalnoren.color.core.base.BasePaintStack
import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean
import com.ralbetec.jalnoren.color.core.dress.bean.ModelPaintResBean
import com.ralbetec.jalnoren.color.core.dress.layer.CompResHelper
import com.ralbetec.jalnoren.color.core.dress.shader.EraserLineShader
import com.ralbetec.jalnoren.color.core.dress.shader.MergeLineShader
import com.ralbetec.jalnoren.color.core.dress.stack.ModelPaintStack
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.core.shader.LineShader
import com.ralbetec.jalnoren.color.core.v2.records.BasePaintRecord
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.util.BitmapUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow
import java.io.File

/**
 * All GLES20 calls here rely on running on glThreadDispatcher; the suspend methods switch to it
 * with withContext before touching framebuffers, shaders or textures.
 */
class ModelPaintGLRender(glCamera: GLCamera, glThreadDispatcher: CoroutineDispatcher) :
    BasePaintGLRender(glCamera, glThreadDispatcher) {

    //当前绘制的图像信息
    private var model: ModelPaintResBean? = null

    //相关数据
    private val recordStack = ModelPaintStack()

    /**
     * Holds the line, cover and snapshot texture ids, the mask bitmap and the width and height
     * used when allocating output bitmaps; all are filled in during loadModel.
     */
    override val resourceHelper: ModelResHelper = ModelResHelper()

    override fun subTag(): String = "模特渲染"

    /**
     * Until a model is loaded this falls back to 2048; the value sizes the camera render area and
     * the vertex arrays of each layer.
     */
    internal fun getBaseWidth(): Int {
        return model?.modelWidth ?: 2048
    }

    /**
     * Same fallback rule as the width, with 3260 when no model is set.
     */
    internal fun getBaseHeight(): Int {
        return model?.modelHeight ?: 3260
    }

    /**
     * Width of the scratch framebuffers used by the merges: the viewport width, doubled unless
     * UIUtil.isLowTotalMem(3) is true, e.g. a 1080-wide viewport gives 2160, or 1080 on a
     * low-memory device.
     */
    internal fun getMaxFrameBufferWidth(): Int {
        return if (UIUtil.isLowTotalMem(3)) {
            glCamera.viewportWidth
        } else {
            glCamera.viewportWidth * 2
        }
    }

    /**
     * Mirrors the width rule, e.g. a 1920-high viewport gives 3840, or 1920 on a low-memory
     * device.
     */
    internal fun getMaxFrameBufferHeight(): Int {
        return if (UIUtil.isLowTotalMem(3)) {
            glCamera.viewportHeight
        } else {
            glCamera.viewportHeight * 2
        }
    }

    /**
     * 最终的线稿图片
     */
    var lineBitmap: Bitmap? = null

    override val nextStepTipFlow: StateFlow<Boolean>
        get() = recordStack.nextStepTipFlow

    override val paintStack: BasePaintStack<BasePaintRecord>
        get() = recordStack

    /**
     * The record layer with the merged line art drawn over it.
     */
    override fun handleBlendResult(matrix: FloatArray) {
        // The result is rebuilt every time: opaque white, then the snapshot, then the line art.
        // GL_ONE / GL_ONE_MINUS_SRC_ALPHA computes src + dst*(1 - srcAlpha), so a line pixel with
        // alpha 0 leaves the snapshot untouched and one with alpha 1 replaces it.
        resultFrameBuffer.use {
            clearFrameBuffer(1f, 1f, 1f, 1f)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            commonFrameBufferShader.onDrawFrame(snapshotFrameBuffer.textureId, matrix)
            // An id of 0 or less means no line texture exists yet, so only the snapshot is shown.
            resourceHelper.getLineTextureId().takeIf { it > 0 }?.let {
                lineShader.onDrawFrame(it, matrix)
            }
            // Blending is switched off again so later draws on the same GL context are not
            // blended.
            GLES20.glDisable(GLES20.GL_BLEND)
        }
    }

    /**
     * Order matters: the stored snapshot texture is drawn last, on top of the cover, over a white
     * fill; each texture is skipped while its id is not positive.
     */
    override fun handleDrawSnapshot() {
        snapshotFrameBuffer.use {
            //填充画布
            clearFrameBuffer(1f, 1f, 1f, 1f)
            resourceHelper.getCoverTextureId().takeIf { it > 0 }?.let {
                //画上遮罩层
                lineShader.onDrawFrame(it, identifyMatrix)
            }
            resourceHelper.getSnapshotTextureId().takeIf { it > 0 }?.let {
                //画上快照纹理
                lineShader.onDrawFrame(it, identifyMatrix)
            }
        }
    }

    /**
     * Runs on the GL thread and returns the result bitmap, while assigning lineBitmap as a side
     * effect for callers to read afterwards.
     */
    override suspend fun generateBitmap(): Bitmap? = withContext(glThreadDispatcher) {
        //最终DrawId对应的线稿
        val lineTextureId = resourceHelper.getLineTextureId()
        //上一个快照
        val snapshotTextureId = snapshotFrameBuffer.textureId
        //生成最终图像
        resultFrameBuffer.use {
            // The snapshot is drawn into resultFrameBuffer with the identity matrix, so the camera
            // transform does not affect the exported image; the buffer is not cleared first.
            lineShader.onDrawFrame(snapshotTextureId, identifyMatrix)
        }
        val resultBitmap = resultFrameBuffer.outputBitmap()
        //生成线稿图片
        lineBitmap = OpenGLHelper.outputBitmap(
            lineTextureId,
            resourceHelper.getAndRemoveMaskBitmap().takeIf { it?.isRecycled == false }
                ?: Bitmap.createBitmap(
                    resourceHelper.width,
                    resourceHelper.height,
                    Bitmap.Config.ARGB_8888
                )
        )
        // If the helper's mask bitmap is null or already recycled, the line bitmap above is
        // written into a fresh ARGB_8888 bitmap of the helper's size instead.
        resultBitmap
    }

    /**
     * 根据模特绘制的数据，生成需要绘制到图片上的元素，并缓存在OpenGL中
     * @param model 模特涂鸦数据
     */
    suspend fun loadModel(model: ModelPaintResBean) = withContext(Dispatchers.IO) {
        //获取数据
        this@ModelPaintGLRender.model = model

        //设置图片的宽高
        glCamera.updateRenderSize(getBaseWidth(), getBaseHeight())

        //初始化栈数据
        recordStack.init(model.paintDrawId, model)

        //将数据按层级组合起来
        val layerMap = LayerTreeMap<CompResHelper>()
        // Recorded components go in first and are keyed by level; if two records share a level,
        // the later one replaces the earlier.
        model.modelRecordData.records.forEach {
            val bean = ComponentResBean.ofRecord(it.savePath, it, true)
            val helper = CompResHelper(bean)
            layerMap[bean.level] = helper
        }

        //模特的组件资源包的文件夹地址
        val layerDir = model.recordDir + File.separator + "components"

        // Default components only fill levels that have no record, e.g. a record and a default
        // both at level 3 keep the record, while a default at level 5 with no record is added.
        model.modelRecordData.modelComponents.forEach {
            if (layerMap.containsKey(it.level)) {
                //如果已经有数据，则说明是绘制过的，跳过这个数据
            } else {
                val bean = ComponentResBean.ofComponent(layerDir, it, true)
                val helper = CompResHelper(bean)
                layerMap[bean.level] = helper
            }
        }

        //初始化OpenGL资源
        resourceHelper.init(model)

        //这里负责处理遮罩层的相关数据
        layerMap.forEach {
            // Runs after resourceHelper.init(model), so every layer's area is merged into the
            // helper's freshly initialised state.
            val compArea = it.value.getAreaData()
            resourceHelper.mergeCompArea(compArea)
        }

        //获取到OpenGL线程
        withContext(glThreadDispatcher) {
            //合成各个图层的蒙版、原画、遮罩和线稿
            val width = getMaxFrameBufferWidth()
            // Both scratch framebuffers share the size from getMaxFrameBufferWidth and
            // getMaxFrameBufferHeight, not the model's own size.
            val height = getMaxFrameBufferHeight()
            // These two framebuffers are reused by all four merges and freed only after the last
            // one.
            val mergeBuffer = GLFrameBuffer().resize(width, height)
            val layerResultBuffer = GLFrameBuffer().resize(width, height)
            // glShareBitmap matches the framebuffer size for read-backs, while shareBitmap has the
            // helper's size and serves as the resize target in mergeLine.
            val glShareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val shareBitmap = Bitmap.createBitmap(
                resourceHelper.width,
                resourceHelper.height,
                Bitmap.Config.ARGB_8888
            )
            // The merges run in this fixed order and share the same buffers and bitmaps, so each
            // starts from whatever the previous one left unless it clears them; mergeLine, for
            // one, clears mergeBuffer to white first.
            mergeMask(layerMap, mergeBuffer, layerResultBuffer, glShareBitmap)
            mergeOrg(layerMap, lineShader, mergeBuffer, layerResultBuffer, glShareBitmap, shareBitmap)
            mergeCover(layerMap, lineShader, mergeBuffer, layerResultBuffer, glShareBitmap, shareBitmap)
            mergeLine(layerMap, lineShader, mergeBuffer, layerResultBuffer, glShareBitmap, shareBitmap)
            // Disposed only here, after mergeLine has read lineFrameBuffer back into
            // glShareBitmap.
            mergeBuffer.dispose()
            layerResultBuffer.dispose()
            // The restored steps are drawn and their state (undo, clear, save) shown once.
            handleRecordRender()
            notifyPaintChanged(false)
        }
        //记录最后一次查看的DrawId
        SpKeyColor.modelDressUpLastDrawId = model.modelDrawId
        //标记完成加载
        ready.set(true)
    }

    /**
     * 通过OpenGL的方式合并SVG图层数据里的遮罩
     */
    suspend fun mergeCover(
        layerMap: LayerTreeMap<CompResHelper>,
        lineShader: LineShader,
        maskFrameBuffer: GLFrameBuffer,
        coverFrameBuffer: GLFrameBuffer,
        glBitmap: Bitmap,
        maskBitmap: Bitmap,
    ) {
        //获取到OpenGL线程
        withContext(glThreadDispatcher) {
            // The merge object is built and then invoked with the current coroutine scope;
            // maskFrameBuffer is passed as its merge buffer and coverFrameBuffer as its result
            // buffer.
            ModelPaintGLRenderCoverMerge(
                mergeFrameBuffer = maskFrameBuffer,
                layerMap = layerMap,
                glRender = this@ModelPaintGLRender,
                textureShader = lineShader,
                resultFrameBuffer = coverFrameBuffer,
                glShareBitmap = glBitmap,
                shareBitmap = maskBitmap,
            )(this)
        }
    }

    /**
     * 通过OpenGL的方式合并SVG图层数据里的蒙版和最终结果图-合成最后一张结果图片
     */
    suspend fun mergeMask(
        layerMap: LayerTreeMap<CompResHelper>,
        mergeFrameBuffer: GLFrameBuffer,
        resultFrameBuffer: GLFrameBuffer,
        glBitmap: Bitmap
    ) {
        //获取到OpenGL线程
        withContext(glThreadDispatcher) {
            //绘制各个图层的蒙版和SVG背景色
            mergeLayers(
                mergeFrameBuffer = mergeFrameBuffer,
                layerMap = layerMap,
                render = this@ModelPaintGLRender,
                resultFrameBuffer = resultFrameBuffer,
                glShareBitmap = glBitmap,
            )
        }
    }

    /**
     * 通过OpenGL的方式合并SVG图层数据里的线稿图
     */
    suspend fun mergeLine(
        layerMap: LayerTreeMap<CompResHelper>,
        lineShader: LineShader,
        maskFrameBuffer: GLFrameBuffer,
        lineFrameBuffer: GLFrameBuffer,
        glBitmap: Bitmap,
        maskBitmap: Bitmap,
    ) {
        //获取到OpenGL线程
        withContext(glThreadDispatcher) {
            //准备去黑线的着色器
            val mergeLineShader = MergeLineShader().also {
                // Both shaders are created for this call alone and disposed at its end.
                it.initialize()
            }
            //准备擦除线稿的着色器
            val eraserLineShader = EraserLineShader().also {
                it.initialize()
            }
            //准备图层纹理
            val layerFrameBuffer = GLFrameBuffer().resize(
                getMaxFrameBufferWidth(),
                getMaxFrameBufferHeight()
            )
            //清理合成图层
            layerFrameBuffer.use {
                // The intermediate layer buffer is cleared to transparent only once, here, before
                // the loop.
                clearFrameBuffer(0f, 0f, 0f, 0f)
            }
            //清空合成画板
            maskFrameBuffer.use {
                // The board starts white because each layer is later multiplied into it and can
                // only darken it.
                clearFrameBuffer(1f, 1f, 1f, 1f)
            }
            // Each layer is processed in the map's iteration order; the multiplicative blend below
            // makes the combined result independent of that order.
            layerMap.forEach {
                val data = it.value

                // A layer whose mask or line bitmap fails to load is skipped entirely.
                val firstBitmap = withContext(Dispatchers.IO) {
                    data.loadMaskBitmap()
                } ?: return@forEach

                val secondBitmap = withContext(Dispatchers.IO) {
                    data.loadLineBitmap()
                } ?: return@forEach

                //获取渲染大小
                val vertexArray = data.getVertexArray(getBaseWidth(), getBaseHeight())

                //复制底层原始线稿
                val firstTextureId = OpenGLHelper.createTexture(firstBitmap)
                // Textures are created on the GL thread from the IO-loaded bitmaps and deleted
                // again at the end of each iteration.
                val secondTextureId = OpenGLHelper.createTexture(secondBitmap)

                //设置纹理矩阵
                mergeLineShader.setVertex(vertexArray)
                // When called from loadModel, the lineShader argument is the renderer's own
                // lineShader, so this vertex array also applies to the draw into maskFrameBuffer
                // below.
                lineShader.setVertex(vertexArray)

                //去掉底图上的黑线
                layerFrameBuffer.use {
                    // DrawMergeLine combines the mask and line textures through mergeLineShader
                    // into layerFrameBuffer.
                    DrawMergeLine(
                        this@ModelPaintGLRender,
                        mergeLineShader,
                        firstTextureId,
                        secondTextureId
                    )()
                }

                //合并到合并版面上
                maskFrameBuffer.use {
                    //开启叠色模式
                    GLES20.glEnable(GLES20.GL_BLEND)
                    //目标颜色乘以(1-源颜色)
                    GLES20.glBlendFunc(
                        GLES20.GL_ZERO,
                        GLES20.GL_ONE_MINUS_SRC_COLOR
                    )
                    // With GL_ZERO / GL_ONE_MINUS_SRC_COLOR the board becomes dst*(1 - src), e.g.
                    // white 1.0 under a source value of 0.2 becomes 0.8, a source of 0 leaves it
                    // unchanged and a source of 1 makes it black.
                    this@ModelPaintGLRender.lineShader.onDrawFrame(layerFrameBuffer.textureId, identifyMatrix)
                    //关闭自己的叠色模式
                    GLES20.glDisable(GLES20.GL_BLEND)
                }

                //删除纹理
                OpenGLHelper.deleteTexture(firstTextureId)
                // Per-layer textures are freed right away, so they do not pile up across the loop.
                OpenGLHelper.deleteTexture(secondTextureId)

                //释放图层图片
                launch(Dispatchers.IO) {
                    // Recycling runs after the textures were made from these bitmaps, and
                    // withContext does not return until these launched jobs finish.
                    firstBitmap.recycle()
                    secondBitmap.recycle()
                }
            }
            //清理中间的合成图层
            layerFrameBuffer.dispose()
            //将背景色擦除
            lineFrameBuffer.use {
                //使用平滑的擦除着色器合并掩码板的内容
                DrawEraserLine(
                    this@ModelPaintGLRender,
                    eraserLineShader,
                    maskFrameBuffer,
                )()
            }
            //生成去色的线稿
            lineFrameBuffer.outputToBitmap(glBitmap)
            //生成去掉背景的线稿纹理
            val lineTextureId = OpenGLHelper.createTexture(
                BitmapUtil.resizeToBitmap(glBitmap, maskBitmap)
            )
            //将原始线稿设置到合成里
            resourceHelper.setLineTexture(lineTextureId)
            //释放着色器
            mergeLineShader.dispose()
            // Shaders are released only after the eraser pass has drawn and the line texture has
            // been handed to resourceHelper.
            eraserLineShader.dispose()
        }
    }

    /**
     * 通过OpenGL的方式合并SVG图层数据里的线稿图和背景色
     */
    suspend fun mergeOrg(
        layerMap: LayerTreeMap<CompResHelper>,
        lineShader: LineShader,
        maskFrameBuffer: GLFrameBuffer,
        orgFrameBuffer: GLFrameBuffer,
        glBitmap: Bitmap,
        maskBitmap: Bitmap,
    ) {
        //获取到OpenGL线程
        withContext(glThreadDispatcher) {
            //绘制各个图层的线稿-绘制原画线稿
            LayerMerger(
                mergeFrameBuffer = maskFrameBuffer,
                layerMap = layerMap,
                render = this@ModelPaintGLRender,
                textureShader = lineShader,
                resultFrameBuffer = orgFrameBuffer,
                glShareBitmap = glBitmap,
                shareBitmap = maskBitmap,
            ).merge(this)
        }
    }

    /**
     * After the base class clears, the cover texture, when its id is positive, is drawn back into
     * snapshotFrameBuffer.
     */
    override fun onClearPaintRender() {
        super.onClearPaintRender()
        //绘制到快照里
        snapshotFrameBuffer.use {
            //画上遮罩层
            resourceHelper.getCoverTextureId().takeIf { it > 0 }?.let {
                lineShader.onDrawFrame(it, identifyMatrix)
            }
        }
    }

    /**
     * Returns null when no bitmap is given or when anything inside fails; otherwise returns the
     * second value from CreatePreview.
     */
    override suspend fun saveRecord(bitmap: Bitmap?): Bitmap? {
        return try {
            withContext(Dispatchers.Default) {
                //数据入口
                val modelPaintRecordData = recordStack.getRecordBean()
                // With no bitmap, only the draw detail from the record stack is saved, and no
                // snapshot or preview is written.
                if (bitmap == null) {
                    DrawRecordManager.instance.onlySaveDrawDetail(modelPaintRecordData)
                    return@withContext null
                }
                //缩放大小
                val previewWidth = resourceHelper.width / 2
                // Preview size is half the helper size using integer division, e.g. 2048x3260
                // gives 1024x1630.
                val previewHeight = resourceHelper.height / 2

                //快照存储路径
                val snapshotPath = BitmapUtil.getPaintImagePreviewPath(
                    openParam.paintId,
                    "snapshot"
                )

                // The snapshot save, the preview save and the preview creation run concurrently on
                // IO.
                launch(Dispatchers.IO) {
                    SaveSnapshot(modelPaintRecordData, bitmap, this@ModelPaintGLRender, snapshotPath)()
                }

                val previewPath = BitmapUtil.getPaintImagePreviewPath(
                    openParam.paintId,
                    "preview"
                )

                launch(Dispatchers.IO) {
                    SavePreview(bitmap, this@ModelPaintGLRender, previewWidth, previewHeight, previewPath)()
                }

                //发送压缩生成任务
                val previewValue = async(Dispatchers.IO) {
                    // CreatePreview returns a pair: the first value goes to saveModelPaintRecord
                    // and the second is this method's result.
                    CreatePreview(bitmap, this@ModelPaintGLRender, previewWidth, previewHeight)()
                }

                // Only this await blocks; the launched saves keep running, and withContext still
                // waits for them before returning, so a failure in any of them ends up in the
                // catch below.
                val previewRetValue = previewValue.await()

                //保存绘制记录
                launch(Dispatchers.IO) {
                    // The detail save runs in parallel with the registration below; see the
                    // existing note on which write lands last.
                    DrawRecordManager.instance.onlySaveDrawDetail(modelPaintRecordData)
                }

                // The registered copy keeps the steps and carries the snapshot path. It is stored
                // under the same key as the detail save above, so whichever lands last has the steps.
                val newRecord = modelPaintRecordData.copy(paintImage = snapshotPath)

                //通知更新完成
                DrawRecordManager.instance.saveModelPaintRecord(
                    newRecord,
                    previewPath,
                    previewRetValue.first
                )

                // The second value of the awaited pair is returned once all child jobs have
                // finished.
                previewRetValue.second
            }
        } catch (e: Exception) {
            // Any exception is reported through FirebasePao and turned into a null result.
            FirebasePao.crashRecordException(e)
            null
        }
    }
}
