/*
 * Builds error UI states that hold one display string, turning exceptions, error entities or
 * responses into text through ApiExceptionHandler.
 */
package com.ralbetec.jalnoren.color.data.state

import com.jalnoren.net.ApiExceptionHandler
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsNetUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.network.BaseResponse
import com.ralbetec.jalnoren.network.bean.ErrorEntity

/**
 * 错误UI状态，携带错误信息
 */
data class ErrorState(
    val error: String
) : PageUiState {
    companion object {
        fun ofException(e: Throwable): ErrorState {
            return ErrorState(ApiExceptionHandler.parseErrorString(e))
        }

        @JvmStatic
        fun ofErrorEntity(errorEntity: ErrorEntity): ErrorState {
            // When connected, the handler's message gets errType appended in parentheses, so
            // errType 3 adds a trailing "(3)". When offline, the entity is ignored and a generic
            // network-error string resource is shown.
            return if (KidsNetUtil.isConnect()) {
                val error = ApiExceptionHandler.errorMsg(errorEntity) + "(${errorEntity.errType})"
                ErrorState(error)
            } else {
                val error = BBModuleManager.getContext().getString(R.string.mvp_net_error)
                ErrorState(error)
            }
        }

        @JvmStatic
        fun ofResponse(response: BaseResponse<*>): ErrorState {
            return ErrorState(ApiExceptionHandler.parseErrorString(response))
        }
    }
}
