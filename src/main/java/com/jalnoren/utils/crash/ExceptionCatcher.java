package com.jalnoren.utils.crash;

/**
 * Told of an uncaught exception before it is handled; errorMessage carries the stack text.
 */
public interface ExceptionCatcher {
    void onCatch(Thread thread, Throwable throwable, String errorMessage);
}
