package com.jalnoren.net;

/**
 * Unchecked exception that carries a server error code and message in public final fields.
 */
public class ServerException extends RuntimeException {

    public final String code;
    public final String msg;

    public ServerException(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
