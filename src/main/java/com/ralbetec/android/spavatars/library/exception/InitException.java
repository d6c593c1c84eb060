package com.ralbetec.android.spavatars.library.exception;

/**
 * Thrown when the store is initialised with bad arguments.
 */
public class InitException extends RuntimeException {
    public InitException(String message) {
        super(message);
    }
}
