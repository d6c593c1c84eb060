package com.ralbetec.jalnoren.network.exception;

/**
 * The server answered successfully but without data.
 */
public class NoDataException extends RuntimeException {
    public NoDataException() {
        super("data is null");
    }

    public NoDataException(String message) {
        super(message);
    }
}
