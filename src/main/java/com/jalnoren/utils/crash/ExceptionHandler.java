package com.jalnoren.utils.crash;

/**
 * What to do with an uncaught exception of one handle type (ignore, finish, kill ...).
 */
public interface ExceptionHandler {
    void handle(Thread thread, Throwable throwable);
}
