/*
 * Clears the frame buffer to opaque white, then draws the snapshot texture and the given texture
 * over it with premultiplied-alpha blending, both through the reversed-Y matrix.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.opengl.GLES20

class DrawSnapshotAction(
    private val render: ModelPaintGLRender,
    private val textureId: Int
) : () -> Unit {
    override fun invoke() {
        render.clearFrameBuffer(1f, 1f, 1f, 1f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        val snapshotId = render.resourceHelper.getSnapshotTextureId()
        // A non-positive id means there is no snapshot, so only the given texture is drawn.
        if (snapshotId > 0) {
            render.lineShader.onDrawFrame(
                snapshotId,
                render.reverseYMatrix
            )
        }
        render.commonFrameBufferShader.onDrawFrame(
            textureId,
            render.reverseYMatrix
        )
        GLES20.glDisable(GLES20.GL_BLEND)
    }
}
