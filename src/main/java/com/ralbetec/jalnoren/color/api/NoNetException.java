/*
 * Unchecked exception offering the four standard constructor forms, each passing straight to
 * RuntimeException, so callers need not declare it.
 */
package com.ralbetec.jalnoren.color.api;

import org.jetbrains.annotations.Nullable;

public final class NoNetException extends RuntimeException {
    public NoNetException() {
        super();
    }

    public NoNetException(@Nullable String message) {
        super(message);
    }

    public NoNetException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public NoNetException(@Nullable Throwable cause) {
        super(cause);
    }
}
