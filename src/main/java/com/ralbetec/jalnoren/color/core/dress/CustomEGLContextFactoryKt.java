/*
 * Holds the EGL attribute key that requests a context's client version.
 */
package com.ralbetec.jalnoren.color.core.dress;

public final class CustomEGLContextFactoryKt {
    static final int EGL_CONTEXT_CLIENT_VERSION = 12440;
}
