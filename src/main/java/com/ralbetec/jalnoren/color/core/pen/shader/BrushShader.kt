/*
 * Batches brush stamps as GL points. Callers queue BrushVertex records with addPoint. render
 * uploads them in chunks of at most CAPACITY into one shared vertex buffer, draws each chunk, then
 * recycles and removes every queued record. Each vertex packs seven floats: position x and y,
 * angle, point size and r, g, b. The offsets in the companion object match that layout.
 */
package com.ralbetec.jalnoren.color.core.pen.shader

import android.opengl.GLES20
import com.fenridex.gl.base.GLVertexBuffer
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.params.BrushRenderParam
import com.ralbetec.jalnoren.color.core.pen.bean.BrushVertex
import com.ralbetec.jalnoren.color.core.shader.BaseShader2
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

/**
 * 笔刷绘制Shader（以点绘制笔刷贴图，使用aPointSize调整笔刷大小，使用aAngle调整笔刷方向）
 */
class BrushShader : BaseShader2<BrushRenderParam>() {

    companion object {
        /**
         * The buffer holds 512 vertices per draw, which is 512 * 7 = 3584 floats.
         */
        const val CAPACITY = 512
        const val VERTEX_SIZE = 7

        /**
         * The offsets count floats within one vertex. The stride passed below is VERTEX_SIZE * 4 =
         * 28 bytes, since each float takes 4 bytes.
         */
        const val VERTEX_POS_LOC = 0
        const val VERTEX_ANGLE_LOC = 2
        const val VERTEX_POINT_SIZE_LOC = 3
        const val VERTEX_COLOR_LOC = 4
    }

    /**
     * A scratch array refilled for each vertex before it is copied into the buffer.
     */
    private val tempVertex = FloatArray(VERTEX_SIZE)

    private val glVertexBuffer =
        GLVertexBuffer(FloatArray(CAPACITY * VERTEX_SIZE))

    private val pendingRenderBuffer = mutableListOf<BrushVertex>()

    override val vertexShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/brush/brush.vert")
    }

    override val fragmentShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/brush/brush.frag")
    }

    override fun initialize() {
        super.initialize()
        tempVertex.fill(0f)
        glVertexBuffer.reset()
    }

    /**
     * Runs after each chunk is uploaded and before its draw call. It binds every attribute to its
     * float offset inside the 28-byte stride.
     */
    private fun configVertex() {
        var loc = program.fetchAttributeLocation("aPosition")
        glVertexBuffer.vertexAttrPointer(loc, VERTEX_POS_LOC, 2, VERTEX_SIZE * 4)
        loc = program.fetchAttributeLocation("aAngle")
        glVertexBuffer.vertexAttrPointer(loc, VERTEX_ANGLE_LOC, 1, VERTEX_SIZE * 4)
        loc = program.fetchAttributeLocation("aPointSize")
        glVertexBuffer.vertexAttrPointer(loc, VERTEX_POINT_SIZE_LOC, 1, VERTEX_SIZE * 4)
        loc = program.fetchAttributeLocation("aColor")
        glVertexBuffer.vertexAttrPointer(loc, VERTEX_COLOR_LOC, 3, VERTEX_SIZE * 4)
    }

    /**
     * True while records are queued; render does nothing when this is false.
     */
    val hasDrawVertex: Boolean
        get() = pendingRenderBuffer.isNotEmpty()

    private fun uploadVertex(
        index: Int,
        item: BrushVertex,
    ) {
        tempVertex[0] = item.vertexX
        tempVertex[1] = item.vertexY
        tempVertex[2] = item.angle
        tempVertex[3] = item.brushSize
        tempVertex[4] = item.r
        tempVertex[5] = item.g
        tempVertex[6] = item.b
        // Vertex index 3 is written starting at float 3 * 7 = 21 of the buffer.
        glVertexBuffer.putVertex(tempVertex, index * VERTEX_SIZE, VERTEX_SIZE)
    }

    private fun drawPoints() {
        if (pendingRenderBuffer.isEmpty()) {
            return
        }

        //可能需要绘制多次，直到用完本次所有的点
        val round = pendingRenderBuffer.size / CAPACITY + 1
        // Example: 1100 queued points give 1100 / 512 + 1 = 3 rounds, covering 0..512, 512..1024
        // and 1024..1100. Exactly 512 points give 2 rounds, and the second one has begin equal to
        // end, so it draws 0 points.
        for (i in 0 until round) {
            // The buffer is reset at the start of each round, so every chunk is written again from
            // offset 0.
            glVertexBuffer.reset()
            val begin = i * CAPACITY
            val end = Math.min(begin + CAPACITY, pendingRenderBuffer.size)
            for (k in begin until end) {
                uploadVertex(k - begin, pendingRenderBuffer[k])
            }
            configVertex()
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, end - begin)
        }
        // Walking from the end means each removeAt takes the last element, and recycle is called
        // on every record after all rounds are drawn.
        for (k in pendingRenderBuffer.size - 1 downTo 0) {
            pendingRenderBuffer.removeAt(k).recycle()
        }
    }

    fun addPoint(record: BrushVertex) {
        pendingRenderBuffer.add(record)
    }

    override fun render(param: BrushRenderParam) {
        // When the queue is empty, the method returns before super.render, so no program setup or
        // uniform upload happens.
        if (pendingRenderBuffer.isEmpty()) {
            return
        }
        super.render(param)

        program.setUniform1f("uViewRatio", param.viewRatio)
        program.setUniform1f("uModelSize", param.renderRatio)
        program.setTexture("uBrushTexture", param.brushTexId, 0)
        program.glUniform1f("uAlphaPercent", param.alpha)
        drawPoints()
        program.useProgram(false)
    }

}
