package com.ralbetec.jalnoren.network.bean;

/**
 * A failed request: errType ("1000" no network, "1001" HTTP/other, "1002" no data, or the
 * server's code), errMsg for the user and message, the exception text.
 */
public class ErrorEntity {
    public String errType;
    public String errMsg;
    public String message;

    public ErrorEntity(String errType, String errMsg) {
        this(errType, errMsg, null);
    }

    public ErrorEntity(String errType, String errMsg, String message) {
        this.errType = errType;
        this.errMsg = errMsg;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorEntity{errType='" + errType + "', errMsg='" + errMsg + "', message='" + message + "'}";
    }
}
