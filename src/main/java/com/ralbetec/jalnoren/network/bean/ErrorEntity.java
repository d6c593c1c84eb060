package com.ralbetec.jalnoren.network.bean;

/**
 * A failed request: code ("1000" no network, "1001" HTTP/other, "1002" no data, or the server's
 * code), message for the user and the exception text.
 */
public class ErrorEntity {
    public String code;
    public String errMsg;
    public String exceptionMsg;

    public ErrorEntity(String code, String errMsg, String exceptionMsg) {
        this.code = code;
        this.errMsg = errMsg;
        this.exceptionMsg = exceptionMsg;
    }

    @Override
    public String toString() {
        return "ErrorEntity{code='" + code + "', errMsg='" + errMsg + "', exceptionMsg='" + exceptionMsg + "'}";
    }
}
