/*
 * Unchecked exception for bundle errors; each constructor hands its nullable message and/or cause
 * straight to RuntimeException.
 */
package com.jalnoren.download.bundle;

import org.jetbrains.annotations.Nullable;

public final class BundleException extends RuntimeException {
    public BundleException() {
    }

    public BundleException(@Nullable String message) {
        super(message);
    }

    public BundleException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public BundleException(@Nullable Throwable cause) {
        super(cause);
    }
}
