/*
 * Renders a coloring page with OpenGL and saves the painted result. load prepares resources, sizes
 * the camera, restores the saved draw record into colorStack, then on the GL dispatcher builds
 * textures, uploads any snapshot image, replays records and marks the renderer ready.
 * handleBlendResult builds each frame in resultFrameBuffer from three layers: the paint record, an
 * optional blusher layer, and the line art on top. saveRecord runs on IO and writes three images:
 * a full-size snapshot, a quarter-size preview and a half-size paint image. It then stores the
 * record with its process list emptied. While the snapshot is being written, saveRecord sets a
 * saving flag, and load waits on that flag for the same draw.
 */
package com.ralbetec.jalnoren.color.core

import android.graphics.Bitmap
import android.opengl.GLES20
import com.jalnoren.plugins.pao.FirebasePao
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.PaintPreviewChangedEvent
import com.fenridex.gl.base.GLCamera
import com.ralbetec.jalnoren.color.core.base.BasePaintGLRender
import com.ralbetec.jalnoren.color.core.base.BasePaintResHelper
import com.ralbetec.jalnoren.color.core.base.BasePaintStack
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.core.shader.BlusherShader
import com.ralbetec.jalnoren.color.core.v2.records.BasePaintRecord
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.IColorLog
import com.ralbetec.jalnoren.color.util.helper.PaintHelper
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

/**
 * Description:
 * 临摹渲染器
 */
class ColoringGLRender(glCamera: GLCamera, glThreadDispatcher: CoroutineDispatcher) :
    BasePaintGLRender(glCamera, glThreadDispatcher), IColorLog {

    /**
     * 资源帮助类
     */
    override val resourceHelper: BasePaintResHelper = BasePaintResHelper()

    /**
     * 绘制存储栈
     */
    private val colorStack = DrawColorStack()

    /**
     * 腮红渲染
     */
    private val blusherShader = BlusherShader()

    /**
     * Gives the base class the same colorStack this class fills in load, so both work on one set
     * of records.
     */
    override val paintStack: BasePaintStack<BasePaintRecord>
        get() = colorStack

    /**
     * Handle blend result.
     *
     * 绘制记录渲染结果
     */
    override fun handleBlendResult(matrix: FloatArray) {
        // The line texture id is read before resultFrameBuffer is bound; only the layer draws run
        // inside use.
        val lineTextureId = resourceHelper.getLineTextureId()
        // 记录层
        val recordTextureId = snapshotFrameBuffer.textureId
        // 绘制记录
        resultFrameBuffer.use {
            // Clears to opaque white, so any pixel no layer covers shows white.
            clearFrameBuffer(1.0f, 1.0f, 1.0f, 1.0f)
            // 开启混合
            GLES20.glEnable(GLES20.GL_BLEND)
            // Each layer is added as given, and what is below is scaled by one minus the layer's
            // alpha. For example, a layer pixel with alpha 0.25 keeps 75% of the white beneath it.
            // Draw order sets stacking: record first, then blusher, then line art last so outlines
            // stay visible.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            // 记录层
            commonFrameBufferShader.onDrawFrame(
                recordTextureId,
                matrix
            )
            // 腮红（是否开启腮红）
            val blusherTexture =
                resourceHelper.getBlusherTexture(paintStack.drawFaceColors)
            // The blusher is drawn only when the helper returns a texture for the stack's current
            // face colors. It also reads the record texture.
            if (blusherTexture.isNotEmpty()) {
                blusherShader.onDrawFrame(blusherTexture, recordTextureId, matrix)
            }
            // 线稿层
            lineShader.onDrawFrame(
                lineTextureId,
                matrix
            )
            // 禁止混合
            GLES20.glDisable(GLES20.GL_BLEND)
        }
    }

    /**
     * Load.
     */
    override suspend fun load(param: PaintParam) {
        // The base load runs before the helper is initialized.
        super.load(param)
        try {
            // An OutOfMemoryError from initialization is rethrown as a RuntimeException after a gc
            // request, so callers catching Exception can handle it.
            resourceHelper.init(param)
        } catch (outOfMemoryError: OutOfMemoryError) { //捕获到内存过低导致的错误
            System.gc()
            throw RuntimeException(outOfMemoryError)
        }
        // Width and height come from the helper and are valid only after init, so the camera is
        // sized here.
        glCamera.updateRenderSize(resourceHelper.width, resourceHelper.height)
        // 加载 记录
        val recordBean = DrawRecordManager.instance
            .loadAndCreateDrawDetailWithDrawId(param.drawId)
        // The stack starts from the stored record together with the area colors and face colors
        // from the helper.
        colorStack.init(
            recordBean,
            resourceHelper.areaHelper.getImageAreaColors(),
            resourceHelper.getFaceColors()
        )
        // 正在保存图片
        if (PaintHelper.isInSavingSnapshot(param.drawId)) {
            // 保存图像需要时间，适当延时 最大3秒
            delay(minOf(3000, PaintHelper.getSavingSnapshotDelayTime(param.drawId).toLong()))
        }
        // The snapshot is read only after the optional wait, so a snapshot still being written by
        // saveRecord gets up to 3000 ms to finish. A reported delay of 5000 becomes 3000.
        val snapshotImage = colorStack.getSnapshotImage()
        // Texture creation, the matrix update, record replay and setting ready all need the GL
        // thread, so they run on glThreadDispatcher.
        withContext(glThreadDispatcher) {
            //纹理初始化
            resourceHelper.initTexture()
            glCamera.updateMatrix()
            // 快照图像加载纹理
            snapshotImage?.run {
                // The upload happens before the recycle below, so the GPU copy exists before the
                // bitmap is freed.
                val snapshotTexture = OpenGLHelper.createTexture(this)
                resourceHelper.setSnapshotTexture(snapshotTexture)
                // This is a child of the withContext scope, so load does not return until the
                // recycle has finished.
                launch(Dispatchers.IO) {
                    snapshotImage.recycle()
                }
            }
            // 处理记录渲染
            handleRecordRender()
            // 主动通知一次
            notifyPaintChanged(false)
            // 缓存完毕
            ready.set(true)
        }
    }

    /**
     * Description:
     * 初始化 GLSurfaceView
     *
     * @param config
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // The base class sets up its own shaders first. The blusher shader is then prepared while
        // the surface's GL context is current.
        super.onSurfaceCreated(gl, config)
        log("onSurfaceCreated");
        //属于 mainShader 之外的着色器
        blusherShader.initialize()
    }

    /**
     * 保存渲染图片（后台线程）
     * Draw and save bitmap.
     *
     * @param glBitmap rendered image
     */
    override suspend fun saveRecord(glBitmap: Bitmap?): Bitmap? {
        // The launches below are children of this scope, so saveRecord returns only after the
        // snapshot, preview and delete jobs finish. Each job catches its own errors.
        return withContext(Dispatchers.IO) {
            try {
                val recordBean = colorStack.getRecordBean()
                // rendered image is null
                if (glBitmap == null) {
                    // With no rendered image, only the draw detail is saved and null is returned;
                    // no image files are written.
                    DrawRecordManager.instance.onlySaveDrawDetail(recordBean)
                    return@withContext null
                }
                // 保存记录渲染
                var drawAreaBitmap = resourceHelper.getAndRemoveMaskBitmap()
                // The mask bitmap is used when one is available and not recycled; otherwise a
                // blank full-size ARGB_8888 bitmap takes its place.
                if (drawAreaBitmap == null || drawAreaBitmap.isRecycled) {
                    drawAreaBitmap =
                        Bitmap.createBitmap(
                            resourceHelper.width,
                            resourceHelper.height,
                            Bitmap.Config.ARGB_8888
                        )
                }
                //叠加线稿
                val lineImg = resourceHelper.loadLineBitmapInBitmap(drawAreaBitmap)
                // 作品图片本地路径 - 原图
                val snapshotImgPath =
                    BitmapUtil.getPaintImagePreviewPath(openParam.paintId, "snapshot")
                // 保存快照(该流程比较重)
                launch(Dispatchers.IO) {
                    try {
                        // The flag makes a load of the same draw wait. The finally block clears it
                        // even when writing fails.
                        PaintHelper.setSavingSnapshot(recordBean.drawId)
                        // The snapshot keeps the full render size and, unlike the preview and
                        // paint image, has no line art drawn over it.
                        val imageBitmap = BitmapUtil.drawBitmap(
                            glBitmap, resourceHelper.width, resourceHelper.height
                        )
                        BitmapUtil.saveToFile(imageBitmap, snapshotImgPath)
                        imageBitmap.recycle()
                    } catch (e: Exception) {
                        // A failed write deletes the partial snapshot file.
                        FileUtils.delete(snapshotImgPath)
                    } finally {
                        PaintHelper.clearSavingSnapshot(recordBean.drawId)
                    }
                }
                // 作品图片本地路径 - 缩略图
                val paintPreviewPath =
                    BitmapUtil.getPaintImagePreviewPath(openParam.paintId, "preview")
                // 保存缩略图
                launch(Dispatchers.IO) {
                    try {
                        // The preview is a quarter of each dimension with line art, so 2048x2048
                        // gives 512x512. The event is posted only after the file is saved.
                        val previewBitmap = BitmapUtil.drawBitmapWithLine(
                            glBitmap,
                            lineImg,
                            resourceHelper.width / 4,
                            resourceHelper.height / 4
                        )
                        BitmapUtil.saveToFile(previewBitmap, paintPreviewPath)
                        previewBitmap.recycle()
                        // event
                        KidsRxBus.post(
                            PaintPreviewChangedEvent(
                                openParam.paintId,
                                paintPreviewPath
                            )
                        )
                    } catch (e: Exception) {
                        // On failure the partial preview is deleted and no event is posted.
                        FileUtils.delete(paintPreviewPath)
                    }
                }
                // 保存作品图
                val paintImgPath = withContext(Dispatchers.IO) {
                    // The paint image is half of each dimension, so 2048x2048 gives 1024x1024.
                    // This bitmap is not recycled because it becomes the return value.
                    val finalImage = BitmapUtil.drawBitmapWithLine(
                        glBitmap,
                        lineImg,
                        resourceHelper.width / 2,
                        resourceHelper.height / 2
                    )
                    val paintImg = BitmapUtil.getPaintImagePreviewPath(
                        openParam.paintId,
                        "paint_creation"
                    )
                    BitmapUtil.saveToFile(finalImage, paintImg)
                    Pair(paintImg, finalImage)
                }
                // 删除原先的作品图片
                launch(Dispatchers.IO) {
                    // The old image is kept when its path equals the new snapshot path, so the
                    // freshly written snapshot is not deleted.
                    if (recordBean.paintImage != snapshotImgPath) FileUtils.delete(recordBean.paintImage)
                }
                //增加快照图片地址，并删除过程记录
                val recordBeanTemp = recordBean.copy(paintImage = snapshotImgPath, paintRecordList = listOf())
                // The record is stored pointing at the snapshot path with no process records. This
                // call can run while the snapshot and preview jobs are still writing.
                DrawRecordManager.instance.handleSaveDrawRecord(
                    openParam.paintId,
                    recordBeanTemp,
                    paintPreviewPath,
                    paintImgPath.first
                )
                // result
                paintImgPath.second
            } catch (e: Exception) {
                // Any failure in the main path is logged, reported, and turned into a null result.
                log("保存记录失败 = %s", e)
                FirebasePao.crashRecordException(e)
                return@withContext null
            }
        }
    }

    override fun subTag(): String {
        return "渲染"
    }

    /**
     * draw id
     */
    val drawId: String?
        get() = resourceHelper.getDrawId()

    /**
     * theme id
     */
    val themeId: String?
        get() = resourceHelper.getThemeId()

    /**
     * 下一步提醒
     */
    override val nextStepTipFlow: StateFlow<Boolean>
        get() = colorStack.nextStepTipFlow
}
