/*
 * Exposes the verification plugin as static calls, wrapping lambdas in OnPaoVerifyResult; iVerify
 * may be null, so each call tolerates its absence.
 */
package com.jalnoren.service.api.verify

import com.jalnoren.service.api.base.PaoDelegate
import com.jalnoren.service.api.verify.bean.VerifyResult
import kotlin.jvm.JvmStatic

object VerifyPao {

    private val iVerify by PaoDelegate<IVerify>("/Plugin_GoogleVerify/Verify")

    /**
     * 显示验证
     *
     * @param callback 验证结果回调
     */
    @JvmStatic
    fun show(callback: (VerifyResult) -> Unit) {
        iVerify?.show(OnPaoVerifyResult { result ->
            callback(result)
        })
    }

    /**
     * 显示验证，成功后执行回调
     *
     * @param success 验证成功回调
     */
    @JvmStatic
    fun showOnSuccess(success: () -> Unit) {
        // With no iVerify, the elvis runs success() directly so callers proceed unverified.
        iVerify?.show(OnPaoVerifyResult { result ->
            if (result.isSuccess()) {
                success()
            }
        }) ?: success()
    }
}
