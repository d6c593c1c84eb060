/*
 * Adapts an RxJava observer of BaseResponse payloads into two callbacks: onData for successful
 * responses and the IErrorHandler onError(ErrorEntity) for failures, with onAfter marking the end.
 * Throwables are sorted into error codes: 1000 for socket timeouts, connect failures and unknown
 * hosts, 1002 for NoDataException and 1001 for the rest, each carrying a readable message from
 * getExceptionMessage. A response whose isSuccess() is false becomes an error built from its own
 * code and message.
 */
package com.ralbetec.jalnoren.network;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.ralbetec.jalnoren.network.bean.ErrorEntity;
import com.ralbetec.jalnoren.network.exception.NoDataException;

import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.CompositeException;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends BaseSimpleObserver<BaseResponse<T>> implements IErrorHandler {

    @Override
    public void onComplete() {
        // onAfter runs here on normal completion and inside onError on the failure paths.
        onAfter();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        String exceptionMsg = getExceptionMessage(e);
        ErrorEntity errorEntity = null;
        // Checked before unwrapping, so these three types always get code 1000 and the network
        // text, whatever getExceptionMessage chose.
        if (e instanceof SocketTimeoutException || e instanceof ConnectException
                || e instanceof UnknownHostException){
            errorEntity = new ErrorEntity("1000","网络未连接，请检查网络设置",exceptionMsg);
            onError(errorEntity);
            onAfter();
            return;
        }
        if (e instanceof CompositeException){//包含多个异常时，只处理第一个
            CompositeException ex = (CompositeException)e;
            // The recursive call handles the inner exception fully, including onAfter, so this
            // path returns at once. An empty composite falls through and is reported as 1001.
            if(ex.getExceptions().size()>0) {
                e = ex.getExceptions().get(0);
                onError(e);
                return;
            }
        }
        if (e instanceof NoDataException){
            errorEntity = new ErrorEntity("1002","data is null",exceptionMsg);
        }else{
            // For HTTP errors the text is the raw error body, for other errors whatever
            // handleErrorMsg returns, and null when the body is missing or cannot be read.
            String errorBodyString = getErrorMsg(e);
            errorEntity = new ErrorEntity("1001",errorBodyString,exceptionMsg);
        }

        onError(errorEntity);
        onAfter();
    }

    private String getErrorMsg(Throwable e) {
        try {
            if(e instanceof HttpException){
                //response中的errorbody
                ResponseBody body = ((HttpException) e).response().errorBody();
                if(body != null){
                    // string() consumes the body, so it can be read only once.
                    String errorBodyString = body.string();
                    return errorBodyString;
                }

            }else{
                return handleErrorMsg(e);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    private String getExceptionMessage(Throwable e) {
        // The default applies when the exception has no message; a matching type below replaces
        // even a non-empty message.
        String msg = "未知错误";
        if (!TextUtils.isEmpty(e.getMessage())) {
            msg = e.getMessage();
        }
        if (e instanceof UnknownHostException) {
            msg = "网络错误（包括无网络）";
        } else if (e instanceof HttpException) {
            msg = "请求失败（包括链接不存在）";
        } else if (e instanceof MalformedJsonException || e instanceof JsonParseException || e instanceof JSONException) {
            msg = "解析错误";
        } else if (e instanceof ConnectException) {
            msg = "连接失败";
        } else if (e instanceof TimeoutException) {
            msg = "请求超时";
        } else if (e instanceof SocketTimeoutException) {
            // java.util.concurrent.TimeoutException does not cover SocketTimeoutException, which
            // gets this separate text.
            msg = "连接超时";
        } else if (e instanceof SocketException) {
            msg = "连接断开";
        } else if (e instanceof EOFException) {
            msg = "解析异常";
        } else if (e instanceof SSLException) {
            msg = "证书错误";
        }
        // The RxJava message for a mapper that returned null becomes a no-data text; this check
        // sees it only when no type branch above has replaced it.
        if("The mapper function returned a null value.".equals(msg)){
            return "无数据";
        }

        return msg;
    }

    protected String handleErrorMsg(Throwable e) {
        // Subclasses can override this to pull text from non-HTTP errors; the default uses the
        // exception message.
        return e.getMessage();
    }


    @Override
    public void onNext(@NonNull BaseResponse<T> tBaseResponse) {
        // Business failures report through onError(ErrorEntity) without onAfter here; onAfter
        // follows if the stream calls onComplete.
        if (tBaseResponse.isSuccess()) {
            onData(tBaseResponse);
        } else {
            onError(new ErrorEntity(tBaseResponse.getCode(), tBaseResponse.getMsg(), "业务错误"));
        }
    }

    public abstract void onData(BaseResponse<T> tBaseResponse);

    public abstract void onAfter();
}
