/*
 * Supplies GLSurfaceView with EGL contexts that ask for client version 2, which is OpenGL ES 2.0.
 * It also destroys those contexts when the view asks.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

/**
 * 指定OpenGL ES版本
 */
class CustomEGLContextFactory : GLSurfaceView.EGLContextFactory {

    override fun createContext(egl: EGL10, display: EGLDisplay?, config: EGLConfig?): EGLContext {
        // The attributes are key/value pairs ending with EGL_NONE.
        val attribivs = intArrayOf(CustomEGLContextFactoryKt.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE)
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribivs)
    }

    override fun destroyContext(egl: EGL10?, display: EGLDisplay?, context: EGLContext?) {
        // Does nothing when egl is null.
        egl?.eglDestroyContext(display, context)
    }
}
