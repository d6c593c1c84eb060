/*
 * Renders a sticker coloring page by layering a background mask, the filled-color snapshot and the
 * line art with premultiplied-alpha blending. load builds resources and the paint stack off the GL
 * thread, then switches to the GL thread to create textures, update the camera, render the records
 * and set ready. handleDrawSnapshot seeds the snapshot framebuffer from the stored snapshot
 * texture, handleBlendResult composites the layers into the result framebuffer, and generateBitmap
 * reads a flattened image back. saveRecord writes the preview and sticker files on IO and returns
 * a half-size copy of the image with the lines drawn in.
 */
package com.ralbetec.jalnoren.color.core.sticker

import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import com.jalnoren.plugins.pao.FirebasePao
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.PaintPreviewChangedEvent
import com.fenridex.gl.base.GLCamera
import com.ralbetec.jalnoren.color.core.PaintParam
import com.ralbetec.jalnoren.color.core.base.BasePaintGLRender
import com.ralbetec.jalnoren.color.core.base.BasePaintStack
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.core.params.ColorRenderParam
import com.ralbetec.jalnoren.color.core.params.TextureRenderParam
import com.ralbetec.jalnoren.color.core.shader.ColorShader
import com.ralbetec.jalnoren.color.core.sticker.shader.StickerBackgroundShader
import com.ralbetec.jalnoren.color.core.v2.records.BasePaintRecord
import com.ralbetec.jalnoren.color.manager.StickerManager
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.IColorLog
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

/**
 *   贴纸涂色渲染：背景蒙版 + 填充快照 + 线条图合成
 */
class StickerPaintGLRender(
    glCamera: GLCamera,
    glThreadDispatcher: CoroutineDispatcher
) : BasePaintGLRender(glCamera, glThreadDispatcher), IColorLog {

    /**
     * Typed as StickerResHelper rather than the base type so sticker members such as the mask,
     * line and snapshot texture getters are reachable here.
     */
    override val resourceHelper: StickerResHelper = StickerResHelper()
    private val colorShader = ColorShader()
    private val stickerBackgroundShader = StickerBackgroundShader()
    /**
     * The base class only sees this stack through paintStack as BasePaintStack; this class keeps
     * the concrete type for recordBean, nextStepTipFlow and the snapshot image.
     */
    private val colorStack = StickerPaintStack()
    override val paintStack: BasePaintStack<BasePaintRecord>
        get() = colorStack
    override fun subTag(): String {
        return "贴纸渲染"
    }

    /**
     * Runs on glThreadDispatcher because the GL calls must happen on the thread that owns the
     * context; the stored snapshot texture goes first and the snapshot framebuffer is drawn over
     * it, both with reverseYMatrix.
     */
    override suspend fun generateBitmap(): Bitmap? {
        return withContext(glThreadDispatcher) {
            val snapshotTextureId = snapshotFrameBuffer.textureId
            resultFrameBuffer.use {
                clearFrameBuffer()
                GLES20.glEnable(GLES20.GL_BLEND)
                // ONE, ONE_MINUS_SRC_ALPHA composites premultiplied colors: a source pixel with
                // alpha 0.25 keeps 75% of what is already below it.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                // Texture name 0 means no texture was created, so the stored snapshot layer is
                // skipped when load had no snapshot image.
                if (resourceHelper.getSnapshotTextureId() > 0) {
                    lineShader.onDrawFrame(resourceHelper.getSnapshotTextureId(), reverseYMatrix)
                }
                commonFrameBufferShader.onDrawFrame(snapshotTextureId, reverseYMatrix)
                GLES20.glDisable(GLES20.GL_BLEND)
            }
            // Read back only after the drawing block ends, still on the GL thread.
            resultFrameBuffer.outputBitmap()
        }
    }

    override val nextStepTipFlow: StateFlow<Boolean>
        get() = colorStack.nextStepTipFlow

    /**
     * Draw order sets stacking: mask at the bottom, fill in the middle, lines on top, so line art
     * is never covered by color.
     */
    override fun handleBlendResult(matrix: FloatArray) {
        val lineTextureId = resourceHelper.getLineTextureId()
        val maskTextureId = resourceHelper.getMaskTextureId()
        val colorTextureId = snapshotFrameBuffer.textureId
        resultFrameBuffer.use {
            clearFrameBuffer()
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            //绘制背景
            stickerBackgroundShader.render(
                TextureRenderParam(
                    matrix = glCamera.getIdentifyMatrix(),
                    texId = maskTextureId
                )
            )
            //绘制填充图
            commonFrameBufferShader.onDrawFrame(colorTextureId, matrix)
            //绘制线条图
            lineShader.onDrawFrame(lineTextureId, matrix)
            // Blending is switched off again so later passes start from the default state.
            GLES20.glDisable(GLES20.GL_BLEND)
        }
    }

    /**
     * Resets the snapshot framebuffer to the stored snapshot, or leaves it cleared when no
     * snapshot texture exists.
     */
    override fun handleDrawSnapshot() {
        snapshotFrameBuffer.use {
            clearFrameBuffer()
            if (resourceHelper.getSnapshotTextureId() > 0) {
                lineShader.onDrawFrame(resourceHelper.getSnapshotTextureId(), identifyMatrix)
            }
        }
    }

    /**
     * A white quad under the MVP matrix is drawn before the base result, so transparent areas of
     * the page show white instead of the clear color.
     */
    override fun handleRenderResult() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        colorShader.render(
            ColorRenderParam(
                matrix = glCamera.getMvpMatrix(),
                color = Color.WHITE
            )
        )
        super.handleRenderResult()
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    override suspend fun load(param: PaintParam) {
        // Resource decoding and record loading run on Default to keep that work off the GL thread.
        withContext(Dispatchers.Default) {
            super.load(param)
            try {
                resourceHelper.init(param)
            } catch (oo: OutOfMemoryError) {
                // An OutOfMemoryError is rethrown wrapped in RuntimeException, so callers that
                // catch Exception also see it.
                System.gc()
                throw RuntimeException(oo)
            }
            // The render size has to be known before updateMatrix runs on the GL thread below.
            glCamera.updateRenderSize(resourceHelper.width, resourceHelper.height)
            val recordBean =
                DrawRecordManager.instance.loadAndCreateDrawDetailWithDrawId(param.drawId)
            colorStack.init(
                recordBean, resourceHelper.areaHelper.getImageAreaColors(),
                resourceHelper.getFaceColors()
            )
            // Fetched here, off the GL thread; only the texture upload has to wait for the GL
            // thread.
            val snapshotBitmap = colorStack.getSnapshotImage()
            withContext(glThreadDispatcher) {
                resourceHelper.initTexture()
                //在GL线程更新
                glCamera.updateMatrix()
                if (snapshotBitmap != null) {
                    val texturId = OpenGLHelper.createTexture(snapshotBitmap)
                    resourceHelper.setSnapshotTexture(texturId)
                    // The bitmap is recycled only after its texture was created; withContext does
                    // not return until this child job finishes.
                    launch(Dispatchers.IO) {
                        snapshotBitmap.recycle()
                    }
                }
                handleRecordRender()
                notifyPaintChanged(isEnd = false)
                // Set last, after the records are rendered and listeners are notified, so nothing
                // treats the page as ready before its textures exist.
                ready.set(true)
            }
        }
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        super.onSurfaceCreated(gl, config)
        colorShader.initialize()
    }

    /**
     * A null bitmap saves only the record; otherwise two IO jobs run in parallel inside
     * supervisorScope and their results feed one saveStickerRecord call.
     */
    override suspend fun saveRecord(bitmap: Bitmap?): Bitmap? {
        return withContext(Dispatchers.IO) {
            try {
                val recordBean = colorStack.recordBean
                // One third of the page size, e.g. 900x1200 gives a 300x400 preview with lines.
                val previewWidth = resourceHelper.width / 3
                val previewHeight = resourceHelper.height / 3
                if (bitmap == null) {
                    //只是保存笔记
                    DrawRecordManager.instance.onlySaveStickerRecord(drawBean = recordBean)
                } else supervisorScope {
                    // Held bitmaps are released before the line bitmap is loaded below.
                    resourceHelper.releaseBitmaps()
                    //保存到本地图片
                    val saveDeferred = async(Dispatchers.IO) {
                        val lineBitmap = resourceHelper.loadLineBitmapUsePreview(2)
                        //生成带有线条的图片~
                        val previewBitmapWithLine = BitmapUtil.drawBitmapWithLine(
                            bitmap, lineBitmap,
                            previewWidth,
                            previewHeight
                        )
                        val previewPath = BitmapUtil.getPaintImagePreviewPath(openParam.paintId)
                        BitmapUtil.saveToFile(previewBitmapWithLine, previewPath)
                        KidsRxBus.post(PaintPreviewChangedEvent(
                            openParam.paintId, previewPath,
                            PaintPreviewChangedEvent.Type.Sticker
                        ))
                        // Recycled once the file is written and the event posted; lineBitmap stays
                        // alive for the sticker save.
                        previewBitmapWithLine.recycle()
                        val stickerPath = StickerManager.saveStickerBitmap(
                            openParam.paintId,
                            bitmap, lineBitmap
                        )
                        Pair(previewPath, stickerPath)
                    }

                    val saveRecordDeferred = async(Dispatchers.IO) {
                        val previewPath = BitmapUtil.getPaintImagePreviewPath(openParam.paintId)
                        val previewBitmap = BitmapUtil.resizeBitmap(
                            bitmap,
                            resourceHelper.width / 2,
                            resourceHelper.height / 2,
                            Bitmap.Config.ARGB_8888
                        )
                        BitmapUtil.saveToFile(previewBitmap, previewPath)
                        previewBitmap.recycle()
                        // The stored record keeps no paint records; its paintImage points at the
                        // preview file.
                        recordBean.copy(paintRecordList = emptyList(), paintImage = previewPath)
                    }

                    // Within supervisorScope a failed job surfaces at its await, and the catch
                    // below handles it.
                    val (previewPath, stickerPath) = saveDeferred.await()
                    val recordBeanResult = saveRecordDeferred.await()

                    DrawRecordManager.instance.saveStickerRecord(
                        paintId = openParam.paintId,
                        drawBean = recordBeanResult,
                        previewPath = previewPath,
                        creationPath = stickerPath
                    )
                }
            } catch (e: Exception) {
                // Save failures are logged and reported but not rethrown, so the caller still gets
                // the composite below.
                e.printStackTrace()
                FirebasePao.crashRecordException(e)
            }
            // Outside the try, so errors here reach the caller; the result is a half-size image
            // with lines, or null when bitmap is null.
            bitmap?.let {
                val lineBitmap = resourceHelper.loadLineBitmapUsePreview(1)
                BitmapUtil.drawBitmapWithLine(bitmap, lineBitmap, resourceHelper.width / 2, resourceHelper.height / 2)
            }
        }
    }
}
