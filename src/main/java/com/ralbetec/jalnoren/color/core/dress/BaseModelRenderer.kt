package com.ralbetec.jalnoren.color.core.dress

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.ralbetec.jalnoren.color.core.constant.DrawConstant
import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean
import com.ralbetec.jalnoren.color.core.dress.layer.BaseLayer
import com.ralbetec.jalnoren.color.core.dress.shader.ShareShaderHelper
import com.ralbetec.jalnoren.color.core.helper.ColorRenderHelper
import com.ralbetec.jalnoren.color.core.shader.FrameBufferTextureShader
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Shared GL setup for renderers of Layer. Every callback below runs on the GL thread.
 */
abstract class BaseModelRenderer<Layer : BaseLayer>(
    protected val renderHelper: ColorRenderHelper,
    protected val glThreadDispatcher: CoroutineDispatcher
) : GLSurfaceView.Renderer {

    /**
     * Volatile so that replacing the whole map is seen at once by both the GL thread and the
     * caller.
     */
    @Volatile
    protected open var componentLayerMap: LayerTreeMap<Layer> = LayerTreeMap()

    ///mvp矩阵，每帧由renderHelper初始化
    protected val mvpMatrix = DrawConstant.IDENTITY_MATRIX.copyOf()

    ///单位矩阵
    protected val identifyMatrix = DrawConstant.IDENTITY_MATRIX.copyOf()

    //GL坐标和实际显示坐标的反转矩阵
    protected val reverseYMatrix = DrawConstant.REVERSE_Y_MATRIX.copyOf()

    //绘制结果的Framebuffer
    protected val resultFrameBuffer = FrameBufferTextureShader()

    //共享的Shader
    protected val shareShaderHelper = ShareShaderHelper()

    //是否正在读取
    protected val reading = AtomicBoolean(false)

    abstract fun createLayer(componentResBean: ComponentResBean): Layer

    //撤销
    abstract fun revoke()

    //恢复
    abstract fun forward()

    /**
     * GL线程，如果需要进行绘制等GL操作，就必须在这里进行
     */
    override fun onDrawFrame(gl: GL10?) {
        // Reset each frame by the helper before any layer draws with mvpMatrix.
        renderHelper.initMatrix(mvpMatrix)
    }

    /**
     * Called when the surface changed size.
     *
     * Called after the surface is created and whenever the OpenGL ES surface size
     * changes.
     *
     * Typically you will set your viewport here.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        //设置视窗的位置(左下角坐标)和大小(宽度、高度)
        GLES20.glViewport(0, 0, width, height)
        // The helper's view size must be updated before the framebuffer is sized from the same
        // width and height.
        renderHelper.setViewSize(width, height)
        // The result buffer is twice the view in each axis. A 1080x1920 view gives a 2160x3840
        // buffer.
        resultFrameBuffer.initFrameBuffer(width * 2, height * 2)
    }

    /**
     * Called when the surface is created or recreated.
     *
     * Called when the rendering thread starts and whenever the EGL context is lost.
     * The EGL context will typically be lost when the Android device awakes after going to sleep.
     *
     * Since this method may be called more than once if the EGL context is lost,
     * put code here that should be run only once, typically for one-time initialization.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // Opaque white, so cleared areas show as a blank page.
        GLES20.glClearColor(1f, 1f, 1f, 1f)
        // May run again after EGL context loss. Shaders and the framebuffer must then be rebuilt,
        // because old GL handles are invalid.
        shareShaderHelper.onSurfaceCreated()
        resultFrameBuffer.onSurfaceCreated()
    }
}
