package com.ralbetec.jalnoren.network.exception;

/**
 * A request that could not reach the server or got no usable answer from it.
 */
public class ServerErrorException extends RuntimeException {
    public ServerErrorException() {
        super("server error");
    }
}
