/*
 * Runs a GLSurfaceView's renderer on a private single-thread executor instead of a device GL
 * thread. setRenderer records the renderer and queues surface creation, which goes through the
 * view's window-surface factory, followed by onSurfaceCreated. It then adds a layout listener that
 * queues onSurfaceChanged and a frame whenever the view's size changes. queueEvent and
 * requestRender feed the same executor, so creation, size changes, events and frames run one at a
 * time in the order they were submitted. Pause, resume and the holder's surface callbacks do
 * nothing, and NoEgl answers the EGL calls the factory makes.
 */
package host;

import android.opengl.GLSurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;

/**
 * Shadow for every test (robolectric.properties). Stand-in for the device's GL thread and EGL (Robolectric has neither): one worker thread plays the
 * GL thread; it asks the view's window-surface factory for a surface once, then runs the renderer's
 * callbacks and queued events in order. GLES calls are Robolectric's no-ops, so frames stay blank.
 */
@Implements(GLSurfaceView.class)
public class GLSurfaceStandIn extends org.robolectric.shadows.ShadowSurfaceView {
    /**
     * Robolectric injects the GLSurfaceView this shadow belongs to.
     */
    @RealObject private GLSurfaceView view;
    /**
     * The renderer stays null until setRenderer runs, and until then requestRender drops frames.
     */
    private GLSurfaceView.Renderer renderer;
    /**
     * Each view gets its own worker thread. Ordering holds within one view, but not between views.
     */
    private final ExecutorService gl = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread-standin"));
    /**
     * The -1 start value guarantees that the first layout of any size, even 0x0, counts as a
     * change and reaches onSurfaceChanged.
     */
    private int width = -1, height = -1;
    /**
     * Only getRenderMode reads this value, and no frame is drawn on its own account in either
     * mode; frames come only from requestRender.
     */
    private int mode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    /**
     * One shared instance serves every view because NoEgl holds no state.
     */
    private static final EGL10 EGL = new NoEgl();

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer r) throws Exception {
        renderer = r;
        // The factory is read once, at setRenderer time, so a custom factory has to be set before
        // setRenderer to be used.
        Field f = GLSurfaceView.class.getDeclaredField("mEGLWindowSurfaceFactory");
        f.setAccessible(true);
        GLSurfaceView.EGLWindowSurfaceFactory factory = (GLSurfaceView.EGLWindowSurfaceFactory) f.get(view);
        // This is the first task submitted for the view, so it runs before any event or frame
        // queued later.
        gl.execute(() -> {
            // The factory gets NoEgl with a null display and config, and the surface it returns is
            // discarded; when no factory was set, only onSurfaceCreated runs.
            if (factory != null) factory.createWindowSurface(EGL, null, null, view.getHolder());
            renderer.onSurfaceCreated(null, null);
        });
        // The listener runs on the main looper, the only place width and height are written.
        view.addOnLayoutChangeListener((View v, int l, int t, int rr, int b, int ol, int ot, int or, int ob) -> {
            if (v.getWidth() != width || v.getHeight() != height) {
                width = v.getWidth();
                height = v.getHeight();
                // Copying to locals keeps this size in the queued task even if a later layout
                // changes the fields before the task runs; for example, layouts at 1080x1920 and
                // then 1080x1000 queue two calls with their own sizes.
                int w = width, h = height;
                gl.execute(() -> renderer.onSurfaceChanged(null, w, h));
                // The frame is queued after onSurfaceChanged, so it draws at the new size.
                requestRender();
            }
        });
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        // Once the executor has been shut down, the event is dropped instead of throwing
        // RejectedExecutionException.
        if (!gl.isShutdown()) gl.execute(r);
    }

    @Implementation
    protected void requestRender() {
        // Each call queues exactly one onDrawFrame, and calls made before setRenderer are lost
        // rather than deferred.
        if (renderer != null && !gl.isShutdown()) gl.execute(() -> renderer.onDrawFrame(null));
    }

    @Implementation protected void setRenderMode(int m) { mode = m; }
    @Implementation protected int getRenderMode() { return mode; }
    /**
     * The executor keeps running through pause and resume, so tasks that are already queued still
     * execute.
     */
    @Implementation protected void onPause() { }
    @Implementation protected void onResume() { }
    /**
     * The holder's callbacks are ignored; only setRenderer and the layout listener drive the
     * renderer's surface callbacks.
     */
    @Implementation protected void surfaceCreated(android.view.SurfaceHolder h) { }
    @Implementation protected void surfaceDestroyed(android.view.SurfaceHolder h) { }
    @Implementation protected void surfaceChanged(android.view.SurfaceHolder h, int f, int w, int hh) { }

    /** EGL that answers yes and hands out empty surfaces. */
    static final class NoEgl implements EGL10 {
        /**
         * NoEgl returns true for boolean calls, null for displays, contexts and query strings, and
         * 0 from eglGetError. Output arrays such as configs and the config count are left as the
         * caller passed them.
         */
        @Override public boolean eglChooseConfig(javax.microedition.khronos.egl.EGLDisplay a0, int[] a1, javax.microedition.khronos.egl.EGLConfig[] a2, int a3, int[] a4) { return true; }
        @Override public boolean eglCopyBuffers(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLSurface a1, java.lang.Object a2) { return true; }
        @Override public javax.microedition.khronos.egl.EGLContext eglCreateContext(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLConfig a1, javax.microedition.khronos.egl.EGLContext a2, int[] a3) { return null; }
        @Override public javax.microedition.khronos.egl.EGLSurface eglCreatePbufferSurface(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLConfig a1, int[] a2) { return new javax.microedition.khronos.egl.EGLSurface() { }; }
        @Override public javax.microedition.khronos.egl.EGLSurface eglCreatePixmapSurface(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLConfig a1, java.lang.Object a2, int[] a3) { return new javax.microedition.khronos.egl.EGLSurface() { }; }
        /**
         * Every call to a surface-creating method returns a new, distinct surface object with no
         * content.
         */
        @Override public javax.microedition.khronos.egl.EGLSurface eglCreateWindowSurface(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLConfig a1, java.lang.Object a2, int[] a3) { return new javax.microedition.khronos.egl.EGLSurface() { }; }
        @Override public boolean eglDestroyContext(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLContext a1) { return true; }
        @Override public boolean eglDestroySurface(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLSurface a1) { return true; }
        @Override public boolean eglGetConfigAttrib(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLConfig a1, int a2, int[] a3) { return true; }
        @Override public boolean eglGetConfigs(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLConfig[] a1, int a2, int[] a3) { return true; }
        @Override public javax.microedition.khronos.egl.EGLContext eglGetCurrentContext() { return null; }
        @Override public javax.microedition.khronos.egl.EGLDisplay eglGetCurrentDisplay() { return null; }
        @Override public javax.microedition.khronos.egl.EGLSurface eglGetCurrentSurface(int a0) { return new javax.microedition.khronos.egl.EGLSurface() { }; }
        @Override public javax.microedition.khronos.egl.EGLDisplay eglGetDisplay(java.lang.Object a0) { return null; }
        @Override public int eglGetError() { return 0; }
        @Override public boolean eglInitialize(javax.microedition.khronos.egl.EGLDisplay a0, int[] a1) { return true; }
        @Override public boolean eglMakeCurrent(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLSurface a1, javax.microedition.khronos.egl.EGLSurface a2, javax.microedition.khronos.egl.EGLContext a3) { return true; }
        @Override public boolean eglQueryContext(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLContext a1, int a2, int[] a3) { return true; }
        @Override public java.lang.String eglQueryString(javax.microedition.khronos.egl.EGLDisplay a0, int a1) { return null; }
        @Override public boolean eglQuerySurface(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLSurface a1, int a2, int[] a3) { return true; }
        @Override public boolean eglReleaseThread() { return true; }
        @Override public boolean eglSwapBuffers(javax.microedition.khronos.egl.EGLDisplay a0, javax.microedition.khronos.egl.EGLSurface a1) { return true; }
        @Override public boolean eglTerminate(javax.microedition.khronos.egl.EGLDisplay a0) { return true; }
        @Override public boolean eglWaitGL() { return true; }
        @Override public boolean eglWaitNative(int a0, java.lang.Object a1) { return true; }
    }
}
