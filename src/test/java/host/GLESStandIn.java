/*
 * Replaces the GLES20 and GLUtils entry points used by the app's GL code with Robolectric shadow
 * methods that do nothing or return fixed answers. State-changing calls keep no state. Status
 * queries write 1 into the caller's buffer, and location queries return 1. Info logs are empty,
 * and read-backs, texture uploads and integer queries leave the caller's arrays and buffers
 * exactly as they were passed in. Code that checks compile and link results or looks up locations
 * therefore takes its success path.
 */
package host;

import android.opengl.GLES20;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the GPU driver behind GLES20/GLUtils (natives Robolectric lacks): Robolectric's own
 * shadow hands out names and passes compile/link/framebuffer checks; the other calls the GL code
 * makes are no-ops, so frames and read-backs stay blank.
 */
@Implements(GLES20.class)
public class GLESStandIn extends ShadowGLES20 {
    /**
     * Empty bodies mean that later queries cannot observe anything these calls set, such as the
     * bound texture, the enabled state or the viewport.
     */
    @Implementation protected static void glActiveTexture(int a0) { }
    @Implementation protected static void glAttachShader(int a0, int a1) { }
    @Implementation protected static void glBindFramebuffer(int a0, int a1) { }
    @Implementation protected static void glBindTexture(int a0, int a1) { }
    @Implementation protected static void glBlendFunc(int a0, int a1) { }
    @Implementation protected static void glClear(int a0) { }
    @Implementation protected static void glClearColor(float a0, float a1, float a2, float a3) { }
    @Implementation protected static void glCompileShader(int a0) { }
    /**
     * Robolectric matches shadow methods by exact signature, so the int[] and IntBuffer overloads
     * each need their own entry.
     */
    @Implementation protected static void glDeleteFramebuffers(int a0, int[] a1, int a2) { }
    @Implementation protected static void glDeleteFramebuffers(int a0, java.nio.IntBuffer a1) { }
    @Implementation protected static void glDeleteProgram(int a0) { }
    @Implementation protected static void glDeleteShader(int a0) { }
    @Implementation protected static void glDeleteTextures(int a0, int[] a1, int a2) { }
    @Implementation protected static void glDeleteTextures(int a0, java.nio.IntBuffer a1) { }
    @Implementation protected static void glDisable(int a0) { }
    @Implementation protected static void glDisableVertexAttribArray(int a0) { }
    @Implementation protected static void glDrawArrays(int a0, int a1, int a2) { }
    @Implementation protected static void glEnable(int a0) { }
    @Implementation protected static void glEnableVertexAttribArray(int a0) { }
    @Implementation protected static void glFramebufferTexture2D(int a0, int a1, int a2, int a3, int a4) { }
    // A driver hands out a location for every name the (absent) shaders declare; 1, since the app's GL code treats 0 as missing.
    @Implementation protected static int glGetAttribLocation(int a0, java.lang.String a1) { return 1; }
    /**
     * The caller's array is left untouched, so it reads back whatever values it was filled with
     * before the call.
     */
    @Implementation protected static void glGetIntegerv(int a0, int[] a1, int a2) { }
    @Implementation protected static void glGetIntegerv(int a0, java.nio.IntBuffer a1) { }
    /**
     * The absolute put writes 1 at the buffer's current position without moving it. Any pname,
     * such as a link-status query, therefore reads 1, and the caller's later relative get sees
     * that value.
     */
    @Implementation protected static void glGetProgramiv(int a0, int a1, java.nio.IntBuffer a2) { a2.put(a2.position(), 1); }
    /**
     * An empty log matches a successful compile or link, so callers that log or throw on a
     * non-empty log stay quiet.
     */
    @Implementation protected static java.lang.String glGetProgramInfoLog(int a0) { return ""; }
    /**
     * This works the same way as glGetProgramiv, so a compile-status check reads 1.
     */
    @Implementation protected static void glGetShaderiv(int a0, int a1, java.nio.IntBuffer a2) { a2.put(a2.position(), 1); }
    @Implementation protected static java.lang.String glGetShaderInfoLog(int a0) { return ""; }
    /**
     * Uniform locations come back as 1, just like attribute locations, so no lookup looks missing.
     */
    @Implementation protected static int glGetUniformLocation(int a0, java.lang.String a1) { return 1; }
    @Implementation protected static void glLinkProgram(int a0) { }
    /**
     * The destination buffer is not written. A freshly allocated buffer therefore stays all zero,
     * and any pixel comparison sees a blank frame.
     */
    @Implementation protected static void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, java.nio.Buffer a6) { }
    @Implementation protected static void glShaderSource(int a0, java.lang.String a1) { }
    @Implementation protected static void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) { }
    @Implementation protected static void glTexParameteri(int a0, int a1, int a2) { }
    @Implementation protected static void glUniform1f(int a0, float a1) { }
    @Implementation protected static void glUniform1i(int a0, int a1) { }
    @Implementation protected static void glUniform2fv(int a0, int a1, float[] a2, int a3) { }
    @Implementation protected static void glUniform2fv(int a0, int a1, java.nio.FloatBuffer a2) { }
    @Implementation protected static void glUniform4fv(int a0, int a1, float[] a2, int a3) { }
    @Implementation protected static void glUniform4fv(int a0, int a1, java.nio.FloatBuffer a2) { }
    @Implementation protected static void glUniformMatrix4fv(int a0, int a1, boolean a2, float[] a3, int a4) { }
    @Implementation protected static void glUniformMatrix4fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) { }
    @Implementation protected static void glUseProgram(int a0) { }
    @Implementation protected static void glVertexAttribPointer(int a0, int a1, int a2, boolean a3, int a4, int a5) { }
    @Implementation protected static void glVertexAttribPointer(int a0, int a1, int a2, boolean a3, int a4, java.nio.Buffer a5) { }
    @Implementation protected static void glViewport(int a0, int a1, int a2, int a3) { }

    /** Texture uploads go nowhere. */
    @Implements(GLUtils.class)
    public static class Utils {
        /**
         * The bitmap is neither read nor recycled here, so it stays owned by the caller.
         */
        @Implementation protected static void texImage2D(int a0, int a1, int a2, android.graphics.Bitmap a3, int a4) { }
        @Implementation protected static void texImage2D(int a0, int a1, int a2, android.graphics.Bitmap a3, int a4, int a5) { }
        @Implementation protected static void texImage2D(int a0, int a1, android.graphics.Bitmap a2, int a3) { }
    }
}
