/*
 * Turns network and parsing failures, and failed API responses, into ErrorEntity values or display
 * strings. parseErrorData picks a numeric code by exception type. It pairs that code with text
 * from getExceptionMessage or getErrorMsg, and unwraps a CompositeException to its first inner
 * exception. The two parseErrorString overloads build user-facing text from string resources read
 * through BBModuleManager's context, appending a code in parentheses. Text codes unknown to
 * parseCode pass through the letter substitution in encrypt, while codes that parseCode maps
 * appear as numbers.
 */
package com.jalnoren.net

import android.text.TextUtils

import com.jalnoren.R
import com.jalnoren.utils.KidsNetUtil
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.network.BaseResponse
import com.ralbetec.jalnoren.network.bean.ErrorEntity
import com.ralbetec.jalnoren.network.exception.NoDataException

import io.reactivex.exceptions.CompositeException

import java.io.EOFException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import javax.net.ssl.SSLException

import org.json.JSONException

import retrofit2.HttpException

/**
 * Converts API exceptions into error entities and messages
 */
object ApiExceptionHandler {
    /**
     * Reverses the alphabet of each letter (a <-> z, A <-> Z)
     */
    private fun encrypt(text: String): String {
        try {
            val sb = StringBuilder()
            // Characters outside the two alphabets, such as digits or underscores, are copied
            // unchanged, so "1004" stays "1004". The index found in the first string is used in
            // the second, so both must keep the same length and letter order.
            for (element in text) {
                val ch = element
                val index = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                    .indexOf(ch)
                if (index != -1) {
                    sb.append("zyxwvutsrqponmlkjihgfedcbaZYXWVUTSRQPONMLKJIHGFEDCBA"[index])
                } else {
                    sb.append(ch)
                }
            }
            return sb.toString()
        } catch (e: java.lang.Exception) {
            return text
        }
    }

    /**
     * Get Exception detailed
     */
    private fun getErrorMsg(e: Throwable): String? {
        try {
            if (e is HttpException) {
                // A null error body, or an IOException while reading it, ends in the null return
                // below. For non-HTTP exceptions the raw message is returned.
                val errorBody = e.response()?.errorBody()
                if (errorBody != null) {
                    return errorBody.string()
                }
            } else {
                return e.message
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Maps an exception to a readable message
     */
    private fun getExceptionMessage(e: Throwable): String? {
        // A null or empty message starts as "unknown error" and is kept only if no type branch
        // below matches.
        var exceptionMessage: String? = if (!TextUtils.isEmpty(e.message)) e.message else "unknown error"
        if (e is UnknownHostException || e is SSLException || e is HttpException) {
            exceptionMessage = BBModuleManager.getContext()
                .getString(R.string.mvp_net_error)
        } else if (e is MalformedJsonException || e is JsonParseException || e is JSONException || e is EOFException) {
            exceptionMessage = BBModuleManager.getContext()
                .getString(R.string.mvp_loadservice_data_error)
        } else if (e is ConnectException) {
            exceptionMessage = "connection failure"
        } else if (e is TimeoutException) {
            exceptionMessage = "request timeout"
        } else if (e is SocketTimeoutException) {
            exceptionMessage = "connection timeout"
        } else if (e is SocketException) {
            exceptionMessage = "connection shutdown"
        }
        // RxJava reports a map function that returned null with this message, and it is shown as
        // "no data" instead.
        if ("The mapper function returned a null value." == exceptionMessage) {
            exceptionMessage = "no data"
        }
        return exceptionMessage
    }

    /**
     * Analysis Exception Type
     */
    @JvmStatic
    fun parseErrorData(e: Throwable): ErrorEntity {
        val errorMsg: String? = getExceptionMessage(e)
        // Reachability failures get code "1000" with the network error resource, and the
        // type-based message is passed as the third argument.
        if (e is SocketTimeoutException || e is ConnectException || e is UnknownHostException) {
            return ErrorEntity(
                "1000",
                BBModuleManager.getContext().getString(R.string.mvp_net_error),
                errorMsg
            )
        } else if (e is CompositeException) {
            //Parse the first wrapped exception of a composite exception
            if (e.exceptions?.size ?: 0 > 0) {
                // Only the first inner exception is parsed. An empty composite falls through to
                // the generic "1001" entity below.
                return parseErrorData(e.exceptions[0])
            }
        }
        if (e is NoDataException) {
            return ErrorEntity("1002", "data is null", errorMsg)
        } else if (e is ServerException) {
            return ErrorEntity(e.code, e.msg)
        } else {
            return ErrorEntity("1001", getErrorMsg(e), errorMsg)
        }
    }

    /**
     * Analysis Exception
     * @return  the error message to show for the response
     */
    @JvmStatic
    fun parseErrorString(response: BaseResponse<*>): String {
        // replace removes every "Error_" occurrence, so "Error_Timeout" becomes "Timeout". A null
        // code falls back to "1004".
        val code = response.code?.replace("Error_", "") ?: "1004"
        // Notice codes show the server's own msg tagged "(1004)". Codes other than
        // "Error_TooOften" show the generic server error with the substituted code.
        return if (response.code?.startsWith("Notice") == true) {
            response.msg + "(1004)"
        } else if (response.code == "Error_TooOften") {
            BBModuleManager.getContext()
                .getString(R.string.color_tips_publish_repeat_error)
        } else {
            BBModuleManager.getContext()
                .getString(R.string.common_server_error) + "(${encrypt(code)})"
        }
    }

    fun ErrorEntity.errorMsg(): String {
        return errMsg ?: message ?: "unknown error"
    }

    /**
     * The extension above compiles to errorMsg(ErrorEntity) on the JVM, so this overload needs
     * another JVM name to avoid a signature clash.
     */
    @JvmName("errorMsgOf")
    fun errorMsg(entity: ErrorEntity): String = entity.errorMsg()

    //错误码兼容，建议在每个项目自行添加业务错误码
    fun parseCode(errorCode: String): String {
        // Any code without an entry is returned as is, which lets callers tell a mapped code by
        // comparing the result with the input.
        return when (errorCode) {
            "SetPendant" -> "60001"
            else -> errorCode
        }
    }

    /**
     * 公共解析错误处理
     */
    @JvmStatic
    fun parseErrorString(e: Throwable): String {
        // Connectivity is checked first, so while offline every exception yields the network error
        // text.
        return if (!KidsNetUtil.isConnect()) {
            BBModuleManager.getContext().getString(R.string.mvp_net_error)
        } else if (e is ServerException) {
            var errorMsg = e.msg
            // Only codes starting with "Error" are rewritten. For example, "Error_SetPendant"
            // becomes "SetPendant", parseCode maps it to "60001", and the text ends with
            // "(60001)". An unmapped code is shown after encrypt, and other codes keep e.msg.
            if (e.code?.startsWith("Error") == true) {
                val code = e.code?.replace("Error_", "") ?: "1004"
                errorMsg =
                    BBModuleManager.getContext().getString(R.string.common_server_error) + "(${
                        if (parseCode(code) == code)
                                encrypt(code) else parseCode(code)
                    })"
            }
            errorMsg!!
        } else if (e is NoDataException) {
            BBModuleManager.getContext().getString(R.string.common_server_error) + "(1002)"
        } else {
            BBModuleManager.getContext().getString(R.string.mvp_net_error)
        }
    }

}
