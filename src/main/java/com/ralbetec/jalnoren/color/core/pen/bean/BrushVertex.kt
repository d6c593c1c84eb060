/*
 * Carries one brush dab's position, rotation, size and RGB color, and reuses instances through a
 * shared free list capped at 512. obtain takes the last pooled instance, or builds a new one, and
 * overwrites every field. recycle returns the instance unless the list is full. Both lock the
 * list, so any thread may call them.
 */
package com.ralbetec.jalnoren.color.core.pen.bean

/**
 * 笔刷点顶点数据（位置、旋转角、大小、颜色），绘制后 [recycle] 回收复用
 */
class BrushVertex private constructor() {
    var vertexX = 0f
    var vertexY = 0f
    var angle = 0f
    var brushSize = 0f
    var r = 0f
    var g = 0f
    var b = 0f

    fun recycle() {
        synchronized(pool) {
            // After recycle the caller must stop using the vertex, since a later obtain can hand
            // it out with new values.
            if (pool.size < MAX_POOL_SIZE) pool.add(this)
        }
    }

    companion object {
        private const val MAX_POOL_SIZE = 512
        private val pool = ArrayList<BrushVertex>()

        fun obtain(
            vertexX: Float, vertexY: Float, angle: Float, brushSize: Float,
            r: Float, g: Float, b: Float
        ): BrushVertex {
            val vertex = synchronized(pool) { pool.removeLastOrNull() } ?: BrushVertex()
            vertex.vertexX = vertexX
            vertex.vertexY = vertexY
            vertex.angle = angle
            vertex.brushSize = brushSize
            vertex.r = r
            vertex.g = g
            vertex.b = b
            return vertex
        }
    }
}
