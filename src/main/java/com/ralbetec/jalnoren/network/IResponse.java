package com.ralbetec.jalnoren.network;

/**
 * Envelope of a server answer: result code, message, sign and data.
 */
public interface IResponse<T> {
    void setMsg(String msg);

    String getMsg();

    void setCode(String code);

    String getCode();

    void setSign(String sign);

    String getSign();

    void setDetailCode(String code);

    String getDetailCode();

    boolean isCacheData();

    void setCacheData(boolean cacheData);

    boolean isSuccess();

    T getData();

    void setData(T data);
}
