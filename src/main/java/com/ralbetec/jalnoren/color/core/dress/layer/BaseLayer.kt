/*
 * Abstract drawable layer built from one ComponentResBean, which hands resource loading, texture
 * creation and release to a CompResHelper. It keeps the vertex positions computed for the canvas
 * size. The suspend load prepares resources and vertices, initTexture creates the texture
 * separately, and release frees both. Subclasses draw in onDrawFrame.
 */
package com.ralbetec.jalnoren.color.core.dress.layer

import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.util.log.IModelLog
import java.nio.FloatBuffer

abstract class BaseLayer(val resBean: ComponentResBean) : IModelLog {

    protected val resourceHelper: CompResHelper = CompResHelper(resBean)
    val level = resBean.level//组件层级
    val name = resBean.name//组件名称

    protected var vertexArray: FloatArray = FloatArray(8)//当前组件的坐标集合
    /**
     * Zero capacity until load runs, so drawing from it before load has no vertex data.
     */
    protected var vertexBuffer: FloatBuffer = FloatBuffer.allocate(0)//顶点buffer（用于适配画布尺寸）

    /**
     * 加载组件
     */
    suspend fun load(width: Int, height: Int) {
        resourceHelper.initResource()//初始化资源
        // Runs after initResource. The positions depend on the given canvas width and height, and
        // the buffer below is rebuilt from this array on every load.
        vertexArray = resourceHelper.getVertexArray(width, height)//获取顶点位置
        vertexBuffer = OpenGLHelper.createFloatBuffer(vertexArray)//创建顶点缓冲
    }

    /**
     * 创建当前图层的纹理
     */
    fun initTexture() {
        resourceHelper.initTexture()
    }

    fun release() {
        resourceHelper.releaseTexture()//释放纹理
        resourceHelper.releaseBitmap()//释放位图
    }

    /**
     * 绘制当前图层
     */
    abstract fun onDrawFrame(vertices: FloatArray)

    override fun subTag(): String {
        return "组件:${resourceHelper.getName()}"
    }
}
