/*
 * Holds a server reply as read by Gson: a status code, detail code, message, sign value and typed
 * payload, where most fields accept several JSON key spellings through SerializedName alternates.
 * The IResponse getters and setters let callers read or overwrite these fields. isSuccess reduces
 * the status string to pass or fail, and isCacheData carries no SerializedName annotation and is
 * meant to be set through setCacheData.
 */
package com.ralbetec.jalnoren.network;

import com.google.gson.annotations.SerializedName;

/**
 * <br> ClassName:   BaseResponse
 * <br> Description: APP数据反序列化网络返回数据对象的基类
 */
public class BaseResponse<T> implements IResponse<T> {

    @SerializedName(value = "ResultCode", alternate = {"resultCode", "code"})
    public String status;

    @SerializedName(value = "DetailCode", alternate = {"detailCode"})
    public String detailCode;

    /**
     * The sign is read from the JSON key __Cache__, which is the same text that isSuccess accepts
     * as a success status.
     */
    @SerializedName("__Cache__")
    public String sign;

    @SerializedName(value = "ResultMessage", alternate = {"resultMessage", "message", "msg"})
    public String message;

    public boolean isCacheData;

    @SerializedName(value = "Data", alternate = {"data", "result"})
    public T data;

    @Override
    public void setMsg(String msg) {
        this.message = msg;
    }

    @Override
    public String getMsg() {
        return message;
    }

    @Override
    public void setCode(String code) {
        this.status = code;
    }

    @Override
    public String getCode() {
        return status;
    }

    @Override
    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public void setDetailCode(String code) {
        this.detailCode = code;
    }

    @Override
    public String getDetailCode() {
        return detailCode;
    }

    @Override
    public String getSign() {
        return sign;
    }

    @Override
    public boolean isCacheData() {
        return isCacheData;
    }

    @Override
    public void setCacheData(boolean cacheData) {
        isCacheData = cacheData;
    }

    @Override
    public boolean isSuccess() {
        // Success is an exact string match on "0" or one of the two sentinel values, so a null
        // status, "00" or "200" all give false.
        return "0".equals(status)
                || "__Cache__".equals(status)
                || "__RemoteDataNotChange__".equals(status);
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "resp{" +
                "status='" + status + '\'' +
                "detailCode='" + detailCode + '\'' +
                ", sign='" + sign + '\'' +
                ", message='" + message + '\'' +
                ", isCacheData='" + isCacheData + '\'' +
                ", data=" + data +
                '}';
    }
}
